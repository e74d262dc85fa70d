/*
 * Captures a geotagged work-site photo and submits it with a material bill to the server. The
 * capture button drives a chain of steps. Dexter checks permissions, then the location settings
 * are checked, then location updates start, and updateLocationUI waits for a fix accurate enough
 * to use. That fix's coordinates go into Common, and the camera is launched to write into a
 * FileProvider file. onActivityResult rotates and scales the photo and Base64-encodes it into
 * imageStringFormat, which the submit button requires before handleSubmitButton posts a JSON body
 * through Volley. parseJsonData reads the reply; on success it updates MasterDB, empties the photo
 * folder and returns to IxtevoListActivity with the back stack cleared.
 */
package com.tcs.stms.ixtevo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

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
import com.google.android.gms.location.LocationServices;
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
import com.tcs.stms.BuildConfig;
import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.Helper;
import com.tcs.stms.helper.MaterialBean;
import com.tcs.stms.helper.RequestSingleton;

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

@SuppressWarnings("deprecation")
public class PhotocaptureActivity extends AppCompatActivity {

    private String gstNo;

	public Bitmap bitmap;
	private String cashOrCheck;
	private String checkNo;
	private String checkDate;
	private String designation;
	private String URNNo;
	private String onlineDate;

    /**
     * Compresses the bitmap as JPEG at quality 100 and Base64-encodes the bytes with
     * Base64.DEFAULT, so the returned text has a line break every 76 characters.
     */
    public String BitMapToString(Bitmap bitmap){
        ByteArrayOutputStream baos=new  ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG,100, baos);
        byte [] b=baos.toByteArray();
        String temp=android.util.Base64.encodeToString(b, Base64.DEFAULT);
        return temp;
    }

	private String imageFileName;
	private ImageView billImage;
	private Button capture;
	public File folder;
	public File file1;
	public Uri outputFileUri;
	/**
	 * Holds the Base64 JPEG of the last accepted photo; an empty string means no photo, and the
	 * submit handler refuses to send in that case.
	 */
	private String imageStringFormat = "";
	private Button submit;
	public ArrayList<MaterialBean> beanArrayList = new ArrayList<>();
	public ArrayList<ArrayList<String>> subCatList = new ArrayList<>();

	private String moduleName;
	private String moduleId;
	private String schoolId;
	private String shopName;
	private String villageName;
	private String billNo;
	private String billDate;
	private String billAmount;
	private ProgressDialog progressDialog;
	public MasterDB masterDB;
	private String resultMsg;
	private int MAX_IMAGE_SIZE = 20000;
	public ArrayList<String> userList = new ArrayList<>();

	/****************************************************** location details ***************************************************/
	private String latitude;
	private String longitude;
	private String accuracy;
	/**
	 * Request code passed to the location-settings resolution dialog; onActivityResult matches it
	 * to restart location updates.
	 */
	private static final int REQUEST_CHECK_SETTINGS = 100;
	private Location mCurrentLocation;
	private FusedLocationProviderClient mFusedLocationClient;
	private LocationCallback mLocationCallback;
	private String mLastUpdateTime;
	/**
	 * Set to true once both permissions are granted and back to false whenever updates are
	 * stopped.
	 */
	private Boolean mRequestingLocationUpdates = false;
	private LocationSettingsRequest mLocationSettingsRequest;
	private SettingsClient mSettingsClient;
	private LocationRequest mLocationRequest;
	public AlertDialog alertDialog;
	/**
	 * The desired interval for location updates. Inexact. Updates may be more or less frequent.
	 */
	private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
	/**
	 * The fastest rate for active location updates. Updates will never be more frequent
	 * than this value.
	 */
	private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000;

	/**
	 * Request code used when opening the storage settings screen; onActivityResult has no case for
	 * it, so that result only reaches the superclass.
	 */
	public static final int defaultCode = 0;

	/**
	 * Returns the free space on external storage in whole megabytes, or 0 when there is no
	 * external storage directory. Example: 4096-byte blocks times 262144 available blocks is
	 * 1073741824 bytes, which is 1048576 KB and then 1024 MB. Integer division truncates, so 5.9
	 * MB is reported as 5.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static long getFreeSpace() {
		long availSize = 0;
		if (Environment.getExternalStorageDirectory() != null) {
			if (Environment.getExternalStorageDirectory().getPath() != null) {
				StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());

				// Multiplying as long values keeps the byte count from overflowing on large
				// volumes.
				availSize = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
				// free space in MB
				availSize = (availSize / 1024) / 1024;
			}
		} else {
			availSize = 0;
		}
		return availSize;
	}

	/**
	 * Reads every bill and payment detail from the launching intent once, and pulls the work and
	 * material lists from Common's static state. userList is expected to hold the user name at
	 * index 0 and the password at index 1, which is how handleSubmitButton reads it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photocapture);

		progressDialog = new ProgressDialog(PhotocaptureActivity.this);
		alertDialog = new AlertDialog.Builder(PhotocaptureActivity.this).create();

		moduleName = getIntent().getStringExtra("Module");
		moduleId = getIntent().getStringExtra("ModuleID");
		schoolId = getIntent().getStringExtra("SchoolId");
		shopName = getIntent().getStringExtra("shopName");
		villageName = getIntent().getStringExtra("villageName");
		billNo = getIntent().getStringExtra("billNo");
		billDate = getIntent().getStringExtra("billDate");
		billAmount = getIntent().getStringExtra("billAmount");
		gstNo = getIntent().getStringExtra("gstNo");
		// consolidated details
		cashOrCheck = getIntent().getStringExtra("cashOrCheck");
		checkNo = getIntent().getStringExtra("checkNo");
		checkDate = getIntent().getStringExtra("checkDate");
		designation = getIntent().getStringExtra("designation");
		URNNo = getIntent().getStringExtra("URNNo");
		onlineDate = getIntent().getStringExtra("onlineDate");
		masterDB = new MasterDB(PhotocaptureActivity.this);
		// subCatList and beanArrayList are later turned into the Material_Bills_Works and
		// Material_Bills arrays of the request.
		subCatList = Common.getIxtevoWorksList();
		beanArrayList = Common.getMaterialList();
		userList = masterDB.getUserDetails(Common.getUserName());

		billImage = (ImageView) findViewById(R.id.imageView);
		capture = (Button) findViewById(R.id.capture);
		submit = (Button) findViewById(R.id.submit);
		// The button is disabled as soon as it is pressed. Every path that does not start a
		// request enables it again, as do the Volley error and non-success replies, so a failed
		// attempt can be retried.
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// To prevent multiple clicks
				submit.setEnabled(false);
				if (isConnectingToInternet()) {
					if (imageStringFormat.length() == 0) {
						submit.setEnabled(true);
						AlertUser("Please capture work site image");
					} else {
						handleSubmitButton();
					}
				} else {
					submit.setEnabled(true);
					AlertUser("No internet connection...Please turn on the internet");
				}
			}
		});
		// init must run before any capture click, because the capture flow uses the location
		// client, settings client and request it builds.
		init();
		capture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress dialog stays up during the whole location wait. It is dismissed
				// when permissions are refused, when the settings check fails, or when an accurate
				// fix is accepted.
				progressDialog.setMessage("Please wait while capturing accuracy...");
				progressDialog.show();
				startLocationButtonClick();
			}
		});
	}

	/**
	 * Builds the pieces the location flow shares: a callback that stores the newest fix and
	 * re-evaluates it, and a high-accuracy request asking for updates about every 10 seconds and
	 * at most every 5. The request is wrapped in a settings request, so the device's location
	 * settings can be checked against the same requirements.
	 */
	private void init() {
		mFusedLocationClient = LocationServices.getFusedLocationProviderClient(PhotocaptureActivity.this);
		mSettingsClient = LocationServices.getSettingsClient(PhotocaptureActivity.this);
		mLocationCallback = new LocationCallback() {
			@Override
			public void onLocationResult(LocationResult locationResult) {
				super.onLocationResult(locationResult);
				// A result can batch several fixes; only the most recent one is judged.
				mCurrentLocation = locationResult.getLastLocation();
				mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
				updateLocationUI();
			}
		};
		mRequestingLocationUpdates = false;
		mLocationRequest = new LocationRequest();
		mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
		mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
		builder.addLocationRequest(mLocationRequest);
		mLocationSettingsRequest = builder.build();
	}

	/**
	 * Asks for fine location and camera together, so the camera can be opened straight after a fix
	 * is accepted. If either permission is permanently denied, the app details settings screen
	 * opens. If both are granted, updates start. Any other outcome only dismisses the progress
	 * dialog.
	 */
	public void startLocationButtonClick() {
		Dexter.withActivity(this).withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA).withListener(new MultiplePermissionsListener() {
			@Override
			public void onPermissionsChecked(MultiplePermissionsReport report) {
				if (report.isAnyPermissionPermanentlyDenied()) {
					openSettings();
				} else {
					if (report.areAllPermissionsGranted()) {
						mRequestingLocationUpdates = true;
						startLocationUpdates();
					} else {
						progressDialog.dismiss();
					}
				}
			}

			@Override
			public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
				// Continues the system permission prompt without showing an extra explanation
				// first.
				token.continuePermissionRequest();
			}
		}).withErrorListener(error -> {
		}).onSameThread().check();
	}

	/**
	 * Handles the Stop Updates button, and requests removal of location updates
	 */
	public void stopLocationButtonClick() {
		// Marks updates as stopped before removing the callback, so the flag matches the state
		// even while removal is still pending.
		mRequestingLocationUpdates = false;
		stopLocationUpdates();
	}

	/**
	 * Requests location updates from the FusedLocationApi. Note: we don't call this unless location
	 * runtime permission has been granted.
	 */
	private void startLocationUpdates() {
		// The settings check is asynchronous. Updates are requested only in its success listener,
		// and they are delivered on the looper of the thread running that listener.
		Task<LocationSettingsResponse> task = mSettingsClient.checkLocationSettings(mLocationSettingsRequest);
		task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
			@SuppressLint("MissingPermission")
			@Override
			public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
				mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
				// Evaluates whatever fix is already stored; after an accepted capture that field
				// was set back to null, so this call normally does nothing.
				updateLocationUI();
			}
		});
		// If any of the settings are not satisfied, display a dialog confirming with the user.
		task.addOnFailureListener(this, new OnFailureListener() {
			@Override
			public void onFailure(@NonNull Exception e) {
				// Failures from the settings check are read as ApiException status codes.
				int statusCode = ((ApiException) e).getStatusCode();
				progressDialog.dismiss();
				switch (statusCode) {
					// A resolvable failure shows the system dialog to turn on location; the user's
					// choice comes back to onActivityResult under REQUEST_CHECK_SETTINGS.
					case CommonStatusCodes.RESOLUTION_REQUIRED:
						try {
							ResolvableApiException rae = (ResolvableApiException) e;
							rae.startResolutionForResult(PhotocaptureActivity.this, REQUEST_CHECK_SETTINGS);
						} catch (IntentSender.SendIntentException sie) {
							// Ignored.
						}
						break;
					// When the settings cannot be changed from here, the user is told to fix them
					// by hand. Other status codes only dismiss the progress dialog.
					case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
						String errorMessage = "Location settings are inadequate, and cannot be " + "fixed here. Fix in Settings.";
						AlertUser(errorMessage);
				}
			}
		});
	}

	/**
	 * Updates all UI fields.
	 */
	private void updateLocationUI() {
		// Runs for each new fix and shows its accuracy in the progress dialog. A fix is accepted
		// only when its accuracy radius is strictly below Common's permitted accuracy. For
		// example, with a limit of 20 a fix of 15.0 m is accepted, while 25.0 m is shown as
		// "accuracy is 25.0 meters" and the flow waits for the next update.
		if (mCurrentLocation != null) {
			String accuracyAlert = Double.toString(mCurrentLocation.getAccuracy());
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Please wait..." + "accuracy is " + accuracyAlert + " meters");
			progressDialog.show();

			if (mCurrentLocation.getAccuracy() < Common.getPermissibleAccuracyForPhoto()) {
				// The coordinates are stored in Common because handleSubmitButton reads Latitude,
				// Longitude and Accuracy from there, not from the fields set just below.
				Common.setLatitude(String.valueOf(mCurrentLocation.getLatitude()));
				Common.setLongitude(String.valueOf(mCurrentLocation.getLongitude()));
				Common.setAcc(String.valueOf(mCurrentLocation.getAccuracy()));
				if (Common.getLatitude() != null && Common.getLongitude() != null && String.valueOf(Common.getPermissibleAccuracyForPhoto()) != null) {
					if (progressDialog != null && progressDialog.isShowing() && !isFinishing())
						progressDialog.dismiss();
					// Updates are stopped before the camera is opened, so later fixes cannot start
					// another capture.
					stopLocationButtonClick();
					latitude = Common.getLatitude();
					longitude = Common.getLongitude();
					accuracy = Common.getAcc();
					handlePhotoButton();
				} else {
					new AlertDialog.Builder(PhotocaptureActivity.this).setCancelable(false).setTitle(R.string.app_name).setMessage("Geo Coordinates are not captured").setNegativeButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}
				// Clearing the stored fix and stopping again means a later capture click cannot
				// reuse this fix; it has to wait for a fresh one.
				mCurrentLocation = null;
				stopLocationButtonClick();
			}
		}
	}

	/**
	 * Offers the current accuracy for the user to decide. "Capture" stores the fix exactly as the
	 * automatic path does and opens the camera. "Try for more accuracy" restarts the whole flow
	 * from the permission check. mCurrentLocation must be non-null when this is called, since the
	 * message and the Capture action both read it.
	 */
	public void showDialog() {
		if (alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		alertDialog.setCancelable(false);
		alertDialog.setTitle(R.string.app_name);
		alertDialog.setMessage("Accuracy has reached" + mCurrentLocation.getAccuracy() + "meters, do you want to capture?");
		alertDialog.setButton2("Capture", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Common.setLatitude(String.valueOf(mCurrentLocation.getLatitude()));
				Common.setLongitude(String.valueOf(mCurrentLocation.getLongitude()));
				Common.setAcc(String.valueOf(mCurrentLocation.getAccuracy()));
				if (Common.getLatitude() != null && Common.getLongitude() != null && String.valueOf(Common.getPermissibleAccuracyForPhoto()) != null) {
					progressDialog.dismiss();
					stopLocationButtonClick();
					latitude = Common.getLatitude();
					longitude = Common.getLongitude();
					accuracy = Common.getAcc();
					handlePhotoButton();
				} else {
					new AlertDialog.Builder(PhotocaptureActivity.this).setCancelable(false).setTitle(R.string.app_name).setMessage("Geo Coordinates are not captured").setNegativeButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}
				mCurrentLocation = null;
			}
		});
		alertDialog.setButton("Try for more accuracy", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				progressDialog.dismiss();
				dialog.dismiss();
				alertDialog.dismiss();
				startLocationButtonClick();
			}
		});
		alertDialog.show();
	}

	/**
	 * Stops location updates.
	 */
	public void stopLocationUpdates() {
		// The completion listener is empty; removal is not awaited and nothing depends on its
		// result.
		mFusedLocationClient.removeLocationUpdates(mLocationCallback).addOnCompleteListener(this, new OnCompleteListener<Void>() {
			@Override
			public void onComplete(@NonNull Task<Void> task) {

			}
		});
	}

	@Override
	protected void onDestroy() {
		// Removes the callback so no fix is delivered to a destroyed activity.
		mFusedLocationClient.removeLocationUpdates(mLocationCallback);
		super.onDestroy();
	}

	/**
	 * Opens this app's details screen, where the user can grant permissions that were permanently
	 * denied, because the runtime prompt will no longer appear for them.
	 */
	private void openSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", BuildConfig.APPLICATION_ID, null);
		intent.setData(uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Prepares a fresh output file and launches the camera with request code 50. The name uses
	 * only the time of day, so 14:05:09 gives "JPEG_140509_Ixtevo.jpg", and a second capture in
	 * the same second reuses the existing file. Nothing is launched if storage is not mounted,
	 * free space is 5 MB or less, or camera permission is missing.
	 */
	private void handlePhotoButton() {
		imageFileName = "";
		billImage.setImageBitmap(null);

        imageFileName = "JPEG_" + new SimpleDateFormat("HHmmss").format(new Date()) + "_Ixtevo.jpg";

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// At 5 MB or less, the alert's OK button opens the storage settings screen.
			if (5 >= PhotocaptureActivity.getFreeSpace()) {
				new AlertDialog.Builder(PhotocaptureActivity.this).setCancelable(false).setMessage("Not enough space,delete some items and " + "try again..").setNegativeButton("OK", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						Intent mediaStorageIntent = new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS);

						startActivityForResult(mediaStorageIntent, defaultCode);
					}
				}).show();
			} else {
				// Photos go to a shared IxtevoImages folder under the public DCIM directory,
				// which is emptied after a successful submission.
				folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/IxtevoImages");

				if (!folder.exists()) {
					folder.mkdirs();// If there is no folder it will be
					// created.
				}

				// file1 and folder are kept in fields because onActivityResult reads the photo
				// from file1, and parseJsonData empties folder.
				file1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/IxtevoImages", imageFileName);
				if (!file1.exists()) {
					try {
						file1.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// The content URI lets the camera app write into this app's file; the authority
				// must match the FileProvider declared for the app.
				outputFileUri = FileProvider.getUriForFile(PhotocaptureActivity.this, "com.tcs.stms.provider", file1);

				if (ContextCompat.checkSelfPermission(PhotocaptureActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
					Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
					cameraintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivityForResult(cameraintent, 50);
				} else {
					AlertUser("Please Enable the Camera Permission");
				}
			}
		}// external memory ends here

		else {
			// When external storage is not mounted, the same space message is shown, and its OK
			// button does nothing.
			new AlertDialog.Builder(PhotocaptureActivity.this).setCancelable(false).setMessage("Not enough space,delete some items and " + "try again..").setNegativeButton("OK", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
		}
	}

	/**
	 * Launches the camera without an output URI, under the same request code 50 as
	 * handlePhotoButton. The case 50 handler reads the photo from file1, not from the returned
	 * intent.
	 */
	public void openCamera() {
		imageFileName = "picture.jpg";

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(intent, 50);
		}
	}

	public String encodeImage(byte[] imagebyte) {
		// Base64.DEFAULT, so the output carries line breaks.
		String encodedImage = Base64.encodeToString(imagebyte, Base64.DEFAULT);
		return encodedImage;
	}

	/**
	 * Returns a new, filtered bitmap turned by the given angle; at 90 or 270 degrees the width and
	 * height are swapped.
	 */
	public static Bitmap rotateImage(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	/**
	 * Scales each axis on its own, so the aspect ratio is not kept. For example, an 840 by 600
	 * source scaled to 600 by 840 gets factors of about 0.714 horizontally and 1.4 vertically.
	 * Filtering is off.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
		// get the original width and height
		int width = bitmapToScale.getWidth();
		int height = bitmapToScale.getHeight();
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bitmap
		matrix.postScale(((float) newWidth / width), ((float) newHeight / height));
		// recreate the new Bitmap and set it back
		return Bitmap.createBitmap(bitmapToScale, 0, 0, bitmapToScale.getWidth(), bitmapToScale.getHeight(), matrix, false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 50:
				try {
					if (resultCode == Activity.RESULT_OK) {

						if (file1.exists()) {

							// Decodes with options that Helper derives for a 600 by 840 target, to
							// limit memory. The EXIF orientation tag is then applied, because
							// camera apps often store pixels unrotated and record the turn as a
							// tag; normal and undefined orientations are left unchanged.
							Bitmap myBitmap = BitmapFactory.decodeFile(file1.getAbsolutePath(), Helper.sampledOptions(file1.getAbsolutePath(), 600, 840));
							ExifInterface ei = new ExifInterface(file1.getAbsolutePath());
							int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
							switch (orientation) {

								case ExifInterface.ORIENTATION_ROTATE_90:
									myBitmap = rotateImage(myBitmap, 90);
									break;

								case ExifInterface.ORIENTATION_ROTATE_180:
									myBitmap = rotateImage(myBitmap, 180);
									break;

								case ExifInterface.ORIENTATION_ROTATE_270:
									myBitmap = rotateImage(myBitmap, 270);
									break;

							}

							// The photo is forced to 600 by 840, which is taller than wide, so the
							// portrait branch below runs for this output. If it did not run,
							// imageStringFormat would keep its earlier value and the preview would
							// not change.
							Bitmap myBitmap2 = scaleBitmap(myBitmap, 600, 840);

							Calendar calendar = Calendar.getInstance();
							SimpleDateFormat df1 = new SimpleDateFormat("dd-MM-yyy");

							if (myBitmap2.getWidth() < myBitmap2.getHeight()) {
								Canvas cs = new Canvas(myBitmap2);
								cs.drawBitmap(myBitmap2, 0f, 0f, null);

								Paint tPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
								Typeface typeface_time101 = tPaint.getTypeface();
								tPaint.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
								tPaint.setARGB(255, 255, 255, 255);

								Paint.FontMetrics fm = new Paint.FontMetrics();
								Paint tPaint2 = new Paint(Paint.FILTER_BITMAP_FLAG);
								tPaint2.setARGB(255, 255, 0, 0);
								tPaint2.setTextAlign(Paint.Align.CENTER);

								tPaint2.setTextSize(15f);

								tPaint2.setTextSize(15f);

								cs.translate(myBitmap2.getHeight() / (float) 100.5 - 2, myBitmap2.getHeight());
								cs.rotate(-90);

								// The preview and the encoded string come from the same scaled
								// bitmap, so what the user sees is what gets sent.
								billImage.setImageDrawable(new BitmapDrawable(getResources(), myBitmap2));

								Bitmap bitmap = new BitmapDrawable(getResources(), myBitmap2).getBitmap();
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
								// JPEG at quality 100 is Base64-encoded with line breaks;
								// handleSubmitButton strips those breaks after JSON escaping.
								imageStringFormat = encodeImage(baos.toByteArray());
								submit.setVisibility(View.VISIBLE);
							}//getWidth() < getHeight() ends here
						}

					} else {
						// A cancelled or failed capture clears the image, so the submit button
						// will ask for a photo again.
						imageStringFormat = "";
					} // RESULT OK ends here

				} catch (Exception e) {
					e.printStackTrace();
					// Any failure while reading, rotating or encoding the photo shows a retry
					// message and leaves the previous image state unchanged.
					new AlertDialog.Builder(PhotocaptureActivity.this).setCancelable(false).setMessage("Please try again...").setNegativeButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}

				break;
			// Location updates are requested again after the settings dialog only when the user
			// accepted it.
			case REQUEST_CHECK_SETTINGS:
				try {
					if (resultCode == Activity.RESULT_OK) {
						// updateLocationUI shows the progress dialog again on the first fix, since
						// the failure listener had dismissed it.
						startLocationUpdates();
					}
				} catch (Exception e) {
					e.printStackTrace();
					new AlertDialog.Builder(PhotocaptureActivity.this).setCancelable(false).setMessage("Please try again...").setNegativeButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the custom alert with only its dismiss button visible; the font is loaded from assets
	 * on every call.
	 */
	public void AlertUser(String msg) {
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
		Dialog dialog = new CustomAlert().showAlertDialog(PhotocaptureActivity.this, typeface, msg);
		ImageView alert_button = (ImageView) dialog.findViewById(R.id.yes);
		ImageView alert_button1 = (ImageView) dialog.findViewById(R.id.no);
		alert_button.setVisibility(View.GONE);
		alert_button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Returns true while a network is still connecting too, so the request may be queued before a
	 * connection is fully up.
	 */
	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	/**
	 * Builds the submission payload and posts it to the ValidateFEDetails endpoint. Credentials
	 * are added only when the stored user row is non-empty. Location comes from the values Common
	 * stored at the last accepted fix. A JSONException while building shows an alert and enables
	 * submit again.
	 */
	public void handleSubmitButton() {

		progressDialog.setMessage("Please wait...");
		progressDialog.show();
		String url = Common.getUrl() + "ValidateFEDetails";
		JSONObject dataObject = new JSONObject();
		try {
			if (userList!=null && userList.size()>0) {
				dataObject.put("User_Name", userList.get(0));
				dataObject.put("Password", userList.get(1));
			}
			dataObject.put("Version", Common.getVersion());
			dataObject.put("SCH_Phase", Common.getPhase());
			dataObject.put("Module", "Material Bill Submission");
			dataObject.put("Designation", "HM");
			dataObject.put("UDISE_Code", schoolId);
			dataObject.put("Image", imageStringFormat);
			dataObject.put("ShopName", shopName);
			dataObject.put("VillageName", villageName);
			dataObject.put("BillNo", billNo);
			dataObject.put("BillDate", billDate);
			dataObject.put("BillAmount", billAmount);
			dataObject.put("Payment_Mode", cashOrCheck);
			dataObject.put("Cheque_No", checkNo);
			dataObject.put("Cheque_Date", checkDate);
			dataObject.put("GST_NO", gstNo);
			dataObject.put("CategoryID", moduleId);
			dataObject.put("Latitude", Common.getLatitude());
			dataObject.put("Longitude", Common.getLongitude());
			dataObject.put("Accuracy", Common.getAcc());
			dataObject.put("URN_No", URNNo);
			dataObject.put("Online_Date", onlineDate);
			JSONArray jsonArray2 = new JSONArray();

			// Material lines are sent only for category "01"; every other category posts an empty
			// Material_Bills array.
			if (moduleId.equalsIgnoreCase("01")) {
				if (Common.getPhase().equalsIgnoreCase("Phase - II")) {
					// In Phase II each saved row is a string list. Index 0 is the sub-category id,
					// 2 the sub-work id, 4 the material id, 5 its name, 6 its type, 7 the GST, 8
					// the quantity, 9 the rate and 10 the amount. Only rows with an amount above
					// zero are sent.
					if (Common.getSavedMaterialsList() != null && Common.getSavedMaterialsList().size() > 0) {
						for (int i = 0; i < Common.getSavedMaterialsList().size(); i++) {
							if (Double.parseDouble(Common.getSavedMaterialsList().get(i).get(10))>0) {
								JSONObject jsonObject3 = new JSONObject();
								jsonObject3.put("MaterialID", Common.getSavedMaterialsList().get(i).get(4));
								jsonObject3.put("MaterialName", Common.getSavedMaterialsList().get(i).get(5));
								// Materials of type "O" send blank quantity, rate and GST and
								// carry only the amount.
								if (Common.getSavedMaterialsList().get(i).get(6).equalsIgnoreCase("O")) {
									jsonObject3.put("Quantity", "");
									jsonObject3.put("Rate", "");
									jsonObject3.put("Gst_Percentage", "");
								} else {
									jsonObject3.put("Quantity", Common.getSavedMaterialsList().get(i).get(8));
									jsonObject3.put("Rate", Common.getSavedMaterialsList().get(i).get(9));
									jsonObject3.put("Gst_Percentage", Common.getSavedMaterialsList().get(i).get(7));
								}
								jsonObject3.put("Amount", Common.getSavedMaterialsList().get(i).get(10));
								jsonObject3.put("categoryCode", moduleId);
								jsonObject3.put("Sub_categoryID", Common.getSavedMaterialsList().get(i).get(0));
								jsonObject3.put("Sub_WorkID", Common.getSavedMaterialsList().get(i).get(2));
								jsonArray2.put(jsonObject3);
							}}

					}
				} else {
					// In other phases the material beans follow the same rule: skip amounts of
					// zero or below, and send blanks for type "O". Category and sub-work ids are
					// not added to these rows.
					if (beanArrayList != null && beanArrayList.size() > 0) {
						for (int i = 0; i < beanArrayList.size(); i++) {
							if (beanArrayList.get(i).getAmount() > 0) {
								JSONObject jsonObject3 = new JSONObject();
								jsonObject3.put("MaterialID", beanArrayList.get(i).getMaterialId());
								jsonObject3.put("MaterialName", beanArrayList.get(i).getMaterial());
								if (beanArrayList.get(i).getMaterialType().equalsIgnoreCase("O")) {
									jsonObject3.put("Quantity", "");
									jsonObject3.put("Rate", "");
									jsonObject3.put("Gst_Percentage", "");
								} else {
									jsonObject3.put("Quantity", beanArrayList.get(i).getquantity());
									jsonObject3.put("Rate", beanArrayList.get(i).getRate());
									jsonObject3.put("Gst_Percentage", beanArrayList.get(i).getGstValue());
								}
								jsonObject3.put("Amount", beanArrayList.get(i).getAmount());
								jsonArray2.put(jsonObject3);

							}
						}
					}
				}

			}
			dataObject.put("Material_Bills", jsonArray2);

			JSONArray jsonArray3 = new JSONArray();

			// Phase II, except category "03", sends one works entry for every saved row, whatever
			// its amount. Otherwise there is one entry per sub-category, with an empty SubWorkID.
			if (Common.getPhase().equalsIgnoreCase("Phase - II") && !moduleId.equals("03")) {
				if (Common.getSavedMaterialsList() != null && Common.getSavedMaterialsList().size() > 0) {
					for (int i = 0; i < Common.getSavedMaterialsList().size(); i++) {
						JSONObject jsonObject4 = new JSONObject();
						jsonObject4.put("CategoryID", moduleId);
						jsonObject4.put("SubCategoryID", Common.getSavedMaterialsList().get(i).get(0));
						jsonObject4.put("SubWorkID", Common.getSavedMaterialsList().get(i).get(2));
						jsonArray3.put(jsonObject4);
					}
				}
			} else {
				if (subCatList != null && subCatList.size() > 0) {
					for (int i = 0; i < subCatList.size(); i++) {
						JSONObject jsonObject4 = new JSONObject();
						jsonObject4.put("CategoryID", moduleId);
						jsonObject4.put("SubCategoryID", subCatList.get(i).get(0));
						jsonObject4.put("SubWorkID", "");
						jsonArray3.put(jsonObject4);
					}
				}
			}
			dataObject.put("Material_Bills_Works", jsonArray3);

			// JSONObject escapes "/" as "\/", and this undoes that. Removing the two-character
			// sequence "\n" drops the escaped line breaks Base64.DEFAULT put into the image, so
			// "ab\ncd" becomes "abcd". The same removal applies to any other field that contains a
			// line break.
			final String mRequestBody = dataObject.toString().replace("\\/", "/").replace("\\n", "");
			StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// The dialog is dismissed only if the activity is still alive and the dialog
					// is showing, since the reply can arrive after the user has left.
					if (!isFinishing() && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					parseJsonData(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Progress should be stopped on error response also
					progressDialog.dismiss();
					// Enabling submit again lets the user retry after a network or server error.
					submit.setEnabled(true);
					AlertUser("Something went wrong while establishing connection with server");
				}
			}) {
				@Override
				public byte[] getBody() throws AuthFailureError {
					try {
						// The prebuilt JSON string is sent as UTF-8 bytes, which matches the
						// content type declared below.
						return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
					} catch (UnsupportedEncodingException uee) {
						VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
						return null;
					}
				}

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> params = new HashMap<>();
					params.put("Content-Type", "application/json; charset=utf-8");
					return params;
				}

				@Override
				public String getBodyContentType() {
					return "application/json; charset=utf-8";
				}
			};

			// Allows 20 seconds per attempt, with Volley's default retry count and backoff
			// multiplier, because the body carries a full-size image.
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// Requests go through the app-wide queue, and responses are delivered back on the main
			// thread.
			RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);

		} catch (JSONException jsonEeception) {
			progressDialog.dismiss();
			submit.setEnabled(true);
			Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
			Dialog dialog = new CustomAlert().showAlertDialog(PhotocaptureActivity.this, typeface, "Something went wrong while establishing connection with serverd");
			ImageView alert_button = (ImageView) dialog.findViewById(R.id.yes);
			ImageView alert_button1 = (ImageView) dialog.findViewById(R.id.no);
			alert_button.setVisibility(View.GONE);
			alert_button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			jsonEeception.printStackTrace();
		}

	}

	/**
	 * A Status containing "success" in any case, such as "Data Submitted Successfully", records
	 * the bill in MasterDB and removes the captured photos. It then shows the server's message,
	 * and that dialog's OK button navigates away. Any other status shows the message and enables
	 * submit again. An empty object or unparsable text only enables submit again.
	 */
	private void parseJsonData(String response) {
		try {
			JSONObject parseJsonObject = new JSONObject(response);
			if (parseJsonObject.length() > 0) {
				resultMsg = parseJsonObject.optString("Status");
				if (resultMsg.toLowerCase().contains("success")) {
					// The bill amount goes to updateBalance and the category id to updateSubmit,
					// so the local totals follow the server's acceptance.
					masterDB.updateBalance(billAmount);
					masterDB.updateSubmit(moduleId);
					// Every file in IxtevoImages is deleted, not only the photo taken on this
					// screen.
					if (folder.isDirectory()) {
						// folder is set in handlePhotoButton, which runs before any submit can
						// succeed because submit needs a captured image.
						if (folder != null && folder.length() > 0) {
							String[] children = folder.list();
							if (children != null) {
								if (children.length > 0) {

									for (String child : children) {
										new File(folder, child).delete();
									}
								}
							}
						}
					}

					// Here the yes button is the only visible one, and it leads to the next
					// screen.
					Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
					Dialog dialog = new CustomAlert().showAlertDialog(PhotocaptureActivity.this, typeface, resultMsg);

					ImageView alert_button = (ImageView) dialog.findViewById(R.id.yes);
					ImageView alert_button1 = (ImageView) dialog.findViewById(R.id.no);
					alert_button1.setVisibility(View.GONE);
					alert_button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// clean up the data and navigate to nearest screen

							if (Common.getPhase().equalsIgnoreCase("Phase - II")) {
								// In Phase II the saved materials for this module, keyed by its
								// name, are cleared, so a later bill starts empty; category "03"
								// keeps its list.
								if (!getIntent().getStringExtra("ModuleID").equals("03")) {
									Common.materialsList.get(getIntent().getStringExtra("Module")).clear();
								}
							}
							Intent intent = new Intent(PhotocaptureActivity.this, IxtevoListActivity.class);
							// CLEAR_TOP returns to an existing IxtevoListActivity and finishes the
							// screens above it, including this one.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);

						}
					});

				} else {
					submit.setEnabled(true);
					Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
					Dialog dialog = new CustomAlert().showAlertDialog(PhotocaptureActivity.this, typeface, resultMsg);
					ImageView alert_button = (ImageView) dialog.findViewById(R.id.yes);
					ImageView alert_button1 = (ImageView) dialog.findViewById(R.id.no);
					alert_button.setVisibility(View.GONE);
					alert_button1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			} else {
				// An empty reply object gives the user no message; only the button is enabled
				// again.
				submit.setEnabled(true);
			}

		} catch (JSONException parseJsonException) {
			parseJsonException.printStackTrace();
			submit.setEnabled(true);
		}
	}

}
