/*
 * Collects up to three geotagged photos for a school closure step and hands them to the next
 * screen. Pressing the add button starts a chain: Dexter asks for location and camera permission,
 * the fused location client streams fixes, and once a fix's accuracy is below the threshold in
 * Common the user may confirm. Confirming opens the camera on a file in the DCIM folder. The
 * result handler rotates, scales and Base64-encodes the image, then adds a row to imageNaduData,
 * which the grid adapter shows. Proceed stores that list in Common and starts
 * SchoolClosureWallArtActivity with the incoming SchoolId.
 */
package com.tcs.stms.ixtevo;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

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
import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.socialAudit.ImagesCaptureActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Location state, dialogs and captured rows live in fields shared by the click handlers, the
 * location callback and onActivityResult, so each step reads what the previous one stored.
 */
public class SchoolClosureFinalActivity extends AppCompatActivity {
	/**
	 * Request code for the location-settings resolution dialog; the literal 100 passed to
	 * startResolutionForResult must stay equal to it.
	 */
	private static final int REQUEST_CHECK_SETTINGS = 100;
	private MasterDB masterDb;
	/**
	 * Content URI for file1 that the camera app writes the full-size photo into.
	 */
	public Uri outputFileUri;
	public AlertDialog alertDialog;
	/**
	 * Photo file created by handlePhotoButton; the request code 50 branch of onActivityResult
	 * reads it back, so it must be set before the camera returns.
	 */
	public File file1;
	private String accuracy;
	private Dialog dialog;
	private String url;
	/**
	 * Number of photos accepted so far; it indexes the row just added to imageNaduData, so it must
	 * equal that list's size before each add.
	 */
	private int imageCount = 0;
	private String latitude, longitude;
	private ArrayList<String> images = new ArrayList<String>();
	private String imageStr = "";
	/**
	 * Filled from Common in initializeViews and not otherwise read in this class.
	 */
	private ArrayList<ArrayList<String>> imageNeduData = new ArrayList<>();
	/**
	 * One inner list per photo: label, Base64 JPEG, latitude, longitude and accuracy, in that
	 * order; the adapter reads index 1 and Proceed passes the whole list on.
	 */
	private ArrayList<ArrayList<String>> imageNaduData = new ArrayList<>();
	private static final String TAG = ImagesCaptureActivity.class
			.getSimpleName();

	// UI Widgets.

	private ProgressDialog progressDialog;
	/**
	 * Set up like progressDialog in initializeViews but never shown in this class.
	 */
	private ProgressDialog Asyncdialog;

	private GridView imageNaduGrid;
	private ImageView addNaduImage, captureImageBack;
	private Button proceedSC;


	/**
	 * Provides access to the Fused Location Provider API.
	 */
	private FusedLocationProviderClient mFusedLocationClient;

	/**
	 * Provides access to the Location Settings API.
	 */
	private SettingsClient mSettingsClient;

	/**
	 * Stores parameters for requests to the FusedLocationProviderApi.
	 */
	private LocationRequest mLocationRequest;

	/**
	 * Stores the types of location services the client is interested in using.
	 * Used for checking settings to determine if the device has optimal
	 * location settings.
	 */
	private LocationSettingsRequest mLocationSettingsRequest;

	/**
	 * Callback for Location events.
	 */
	private LocationCallback mLocationCallback;

	/**
	 * Represents a geographical location.
	 */
	private Location mCurrentLocation;

	/**
	 * Tracks whether location updates have been requested.
	 */
	private Boolean mRequestingLocationUpdates;

	/**
	 * Time when the location was updated represented as a String.
	 */
	private String mLastUpdateTime;
	public static final int DEFAULT_INDEX = 0x00;

	/**
	 * Returns free external storage in megabytes, or 0 when the storage path is unavailable. For
	 * example, 2,000,000 free blocks of 4096 bytes give 8,192,000,000 / 1,048,576 = 7812 MB after
	 * integer division.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static long getFreeSpace() {
		long freeSpace = 0;
		final String storageDirectory;

		if (Environment.getExternalStorageDirectory() != null
				&& Environment.getExternalStorageDirectory().getPath() != null) {
			storageDirectory = Environment.getExternalStorageDirectory()
					.getPath();
			StatFs stat = new StatFs(storageDirectory);
			// available space in megabytes
			freeSpace = stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / 1048576L;

		}

		return freeSpace;
	}

	private String imageFileName;
	private String imageStringFormat;

	/**
	 * Creates the output file and opens the camera, or refuses with an alert when storage is short
	 * or not mounted. It reads latitude, longitude and accuracy only indirectly: showDialog sets
	 * them just before calling it, and onActivityResult later copies them into the row.
	 */
	private void handlePhotoButton() {
		imageFileName = "";
		
		// The name uses only the time of day, so a photo taken at 14:05:09 becomes JPEG_140509_
		// followed by the fixed suffix; two captures in the same second share one file.
		SimpleDateFormat cal = new SimpleDateFormat("HHmmss");
		String time = cal.format(new Date());
		
		imageFileName = "JPEG_" + time + "_Ixtevo.jpg";
		// When storage is not mounted, the else branch shows the same "not enough space" text,
		// with a button that only closes the alert.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			long freespace = getFreeSpace();
			// The threshold is 5 MB, so the alert appears when getFreeSpace reports 5 or less; 6
			// MB free lets capture go ahead.
			long totalimagespace = 5;
			if (totalimagespace >= freespace) {
				AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(
						SchoolClosureFinalActivity.this).setCancelable(false);
				alertDialog1.setMessage("Not enough space,delete some items and try again.." );
				alertDialog1.setNegativeButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int which) {
								// Opens the storage settings screen with request code 0, which
								// onActivityResult does not handle.
								startActivityForResult(
										new Intent("android.settings.MEMORY_CARD_SETTINGS"),
										0);
							}
						});
				alertDialog1.show();
			} else {
				// The file goes straight into the public DCIM directory; the FileProvider
				// configuration must cover that path or getUriForFile throws.
				file1 = new File(Environment
						.getExternalStoragePublicDirectory(
								Environment.DIRECTORY_DCIM), imageFileName);
				// An existing file with the same name is reused, and the camera overwrites it; an
				// IOException here is only printed and the intent is still sent.
				if (!file1.exists()) {
					try {
						file1.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				outputFileUri = FileProvider.getUriForFile(
						SchoolClosureFinalActivity.this,
						"com.tcs.stms.provider", file1);
				Intent takePictureIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera write the full image to file1 rather than return a
				// thumbnail, which is why the result handler decodes file1 and ignores the
				// returned Intent.
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						outputFileUri);
				takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// Request code 50 is the one onActivityResult checks for a finished photo.
				startActivityForResult(takePictureIntent, 50);
			}
		} else {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					SchoolClosureFinalActivity.this).setCancelable(false);
			alertDialog.setMessage("Not enough space,delete some items and try again..");
			alertDialog.setNegativeButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,
								final int which) {
						}
					});
			alertDialog.show();
		}
	}

	/**
	 * Builds the location objects once; startLocationUpdates and stopLocationUpdates use these
	 * same instances, so this must run before the first add click.
	 */
	private void init() {

		mFusedLocationClient = LocationServices
				.getFusedLocationProviderClient(this);

		mSettingsClient = LocationServices.getSettingsClient(this);
		// Each batch of fixes keeps only the newest location and passes it to updateLocationUI,
		// which decides whether accuracy is good enough.
		mLocationCallback = new LocationCallback() {
			@Override
			public void onLocationResult(LocationResult locationResult) {
				super.onLocationResult(locationResult);
				mCurrentLocation = locationResult.getLastLocation();

				mLastUpdateTime = DateFormat.getTimeInstance().format(
						new Date());
				updateLocationUI();
			}
		};

		// Stays false until permissions are granted, so onResume does not request updates before
		// the user asks for a photo.
		mRequestingLocationUpdates = false;

		// High-accuracy updates every 10 seconds, never faster than 5 seconds; the same request is
		// wrapped into the settings check so the device's location settings are checked against
		// it.
		mLocationRequest = new LocationRequest();

		mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);

		mLocationRequest
				.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);

		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
		builder.addLocationRequest(mLocationRequest);
		mLocationSettingsRequest = builder.build();
	}

	/**
	 * Binds the layout views and builds the reusable dialogs. It must run after setContentView,
	 * because findViewById returns null before the layout is set, and before the click listeners
	 * in onCreate use these fields.
	 */
	private void initializeViews() {
		masterDb = new MasterDB(SchoolClosureFinalActivity.this);
		imageNaduGrid = (GridView) findViewById(R.id.imageGridNaduSC);
		addNaduImage = (ImageView) findViewById(R.id.addImageNaduSC);
		proceedSC = (Button) findViewById(R.id.proceedSC);
		captureImageBack = (ImageView) findViewById(R.id.captureImageBackWC);
		captureImageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		progressDialog = new ProgressDialog(SchoolClosureFinalActivity.this);
		progressDialog.setMessage("Please wait...");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		Asyncdialog = new ProgressDialog(SchoolClosureFinalActivity.this);
		Asyncdialog.setMessage("Please wait...");
		Asyncdialog.setCancelable(false);
		Asyncdialog.setCanceledOnTouchOutside(false);
		// One AlertDialog instance reused by showDialog, which resets its text and buttons on each
		// call.
		alertDialog = new AlertDialog.Builder(SchoolClosureFinalActivity.this)
				.create();
		imageNeduData = Common.getSchoolClosureNeduImages();
		init();

	}

	/**
	 * Sets the status bar color, then wires the add button to the location flow and the proceed
	 * button to the hand-off.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_closure_final);
		Window window = this.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(getResources().getColor(
				R.color.statusbar));
		initializeViews();
		addNaduImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh start clears earlier lists; because imageCount only grows in the result
				// handler, this happens only before the first accepted photo.
				if (imageCount == 0) {
					images = new ArrayList<>();
					imageNaduData = new ArrayList<>();
				}
				// Caps capture at three; the fourth tap shows an alert instead of starting
				// location.
				if (imageCount < 3) {
					progressDialog.show();
					progressDialog.setMessage("Please wait .. ");
					progressDialog.setCancelable(false);
					progressDialog
							.setMessage("Please wait while capturing accuracy...");
					progressDialog.show();
					// The progress dialog stays up through permission, settings and location
					// steps; each failure path dismisses it.
					startLocationButtonClick();

				} else {
					Alert("Maximum of 3 photos can be captured");
				}

			}
		});
		// Zero rows shows a hint, one to three rows asks for confirmation, and more than three
		// shows the limit message.
		proceedSC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (imageNaduData.size() == 0) {
					Typeface font = Typeface.createFromAsset(getAssets(),
							"fonts/" + "times.ttf");
					final Dialog dialog = new CustomAlert()
							.showAlertDialog(
									SchoolClosureFinalActivity.this,
									font,
									"Please capture atleast one images before you proceed");
					ImageView btnOk = (ImageView) dialog.findViewById(R.id.yes);
					ImageView btnCancel = (ImageView) dialog
							.findViewById(R.id.no);
					btnCancel.setVisibility(View.GONE);

					btnOk.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});

				} else if (imageNaduData.size() <= 3) {
					Typeface font = Typeface.createFromAsset(getAssets(),
							"fonts/" + "times.ttf");
					final Dialog dialog = new CustomAlert().showAlertDialog(
							SchoolClosureFinalActivity.this, font,
							"Do you want to proceed?");
					ImageView btnOk = (ImageView) dialog.findViewById(R.id.yes);
					ImageView btnCancel = (ImageView) dialog
							.findViewById(R.id.no);

					btnOk.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
							// The list is stored in Common before the next activity starts so that
							// it can read the photos from there.
							Common.setSchoolClosureNaduImages(imageNaduData);
							Intent schoolClosure = new Intent(
									SchoolClosureFinalActivity.this,
									SchoolClosureWallArtActivity.class);
							// SchoolId is passed through unchanged from the intent that opened
							// this screen.
							schoolClosure
									.putExtra(
											"SchoolId",
											getIntent().getStringExtra(
													"SchoolId"));
							startActivity(schoolClosure);
						}
					});
					btnCancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
				} else {
					Typeface font = Typeface.createFromAsset(getAssets(),
							"fonts/" + "times.ttf");
					final Dialog dialog = new CustomAlert()
							.showAlertDialog(
									SchoolClosureFinalActivity.this,
									font,
									"Maximum of 3 photos can be captured");
					ImageView btnOk = (ImageView) dialog.findViewById(R.id.yes);
					ImageView btnCancel = (ImageView) dialog
							.findViewById(R.id.no);
					btnCancel.setVisibility(View.GONE);

					btnOk.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
				}
			}
		});

	}

	/**
	 * Starts a camera intent with code 50 only when some app can handle it; it passes no output
	 * URI and does not set file1.
	 */
	public void openCamera() {
		imageFileName = "picture.jpg";
		Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (cameraintent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(cameraintent, 50);
		}
	}

	/**
	 * Shows the accuracy prompt for mCurrentLocation, which must be non-null when called;
	 * updateLocationUI calls it only for a fix under the threshold.
	 */
	public void showDialog() {
		if (alertDialog.isShowing())
			alertDialog.dismiss();

		alertDialog.setCancelable(false);
		alertDialog.setTitle(R.string.app_name);
		// getAccuracy is the estimated radius in meters, joined into the message without spaces.
		alertDialog.setMessage("Accuracy has reached" + mCurrentLocation.getAccuracy()
				+ "meters, do you want to capture?");
		
		// setButton2 and setButton are the older AlertDialog slot methods; here they place the
		// Capture and retry actions on two separate buttons.
		alertDialog.setButton2("Capture",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The chosen fix is copied into Common as strings and then read back into
						// the fields that onActivityResult stores with the photo.
						Common.setLatitude(String.valueOf(mCurrentLocation
								.getLatitude()));
						Common.setLongitude(String.valueOf(mCurrentLocation
								.getLongitude()));
						Common.setAcc(String.valueOf(mCurrentLocation
								.getAccuracy()));

						if ((Common.getLatitude() == null)
								|| (Common.getLongitude() == null)
								|| (String.valueOf(Common
										.getPermissibleAccuracyForPhoto()) == null)) {

							new AlertDialog.Builder(SchoolClosureFinalActivity.this)
									.setCancelable(false)
									.setTitle(R.string.app_name)
									.setMessage("Geo Coordinates are not captured")
									.setNegativeButton(
											"OK",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
																	int which) {
													dialog.dismiss();
												}
											}).show();
						} else {
							// Location updates are stopped before the camera opens, so no further
							// fix replaces the one tied to this photo.
							progressDialog.dismiss();
							stopLocationButtonClick();
							latitude = Common.getLatitude();
							longitude = Common.getLongitude();
							accuracy = Common.getAcc();
							handlePhotoButton();
						}

						// Clearing the location after either branch means a later stray callback
						// cannot reuse this fix.
						mCurrentLocation = null;

					}
				});
		// Retry discards the fix and restarts the whole chain, including the permission check,
		// through startLocationButtonClick.
		alertDialog.setButton("Try for more accuracy",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						progressDialog.dismiss();
						dialog.dismiss();
						alertDialog.dismiss();
						mCurrentLocation = null;
						// startLocationButtonClick does not show the progress dialog, so after a
						// retry the next fix shows it again from updateLocationUI.
						startLocationButtonClick();
					}
				});
		alertDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// onResume, which follows, starts the updates.
		if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == Activity.RESULT_OK) {
			mRequestingLocationUpdates = true;
		}
		try {
			// Only a confirmed camera result for code 50 is processed; a cancelled capture leaves
			// file1 on disk and adds no row.
			if (requestCode == 50 && resultCode == Activity.RESULT_OK) {
				if (file1.exists()) {
					Bitmap myImage = BitmapFactory.decodeFile(file1
							.getAbsolutePath());
					Bitmap rotateImage;
					// Camera apps often save sensor-oriented pixels and record the rotation in
					// EXIF, so the bitmap is turned upright here; for example, a 4000x3000 image
					// tagged ROTATE_90 becomes 3000x4000.
					ExifInterface exif = new ExifInterface(
							file1.getAbsolutePath());
					int rotation = exif
							.getAttributeInt(ExifInterface.TAG_ORIENTATION,
									ExifInterface.ORIENTATION_UNDEFINED);

					switch (rotation) {
					case ExifInterface.ORIENTATION_ROTATE_180:
						rotateImage = rotateImage(myImage, 180);
						break;
					case ExifInterface.ORIENTATION_ROTATE_90:
						rotateImage = rotateImage(myImage, 90);
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						rotateImage = rotateImage(myImage, 270);
						break;
					default:
						rotateImage = myImage;
						break;
					}
					// Every photo is forced to 600x840 pixels no matter its original shape, which
					// also keeps the Base64 strings at a bounded size.
					Bitmap resultRotateBitmap = scaleBitmap(rotateImage, 600,
							840);

					Calendar cal = Calendar.getInstance();

					SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyy");

					// After scaling to 600 by 840 the width is below the height, so the row is
					// built inside this branch; a bitmap failing this check would add no row and
					// leave imageCount unchanged.
					if (resultRotateBitmap.getWidth() < resultRotateBitmap
							.getHeight()) {
						Canvas canvas = new Canvas(resultRotateBitmap);
						canvas.drawBitmap(resultRotateBitmap, 0f, 0f, null);

						Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
						Typeface tf = paint.getTypeface();
						paint.setTypeface(Typeface.create("Arial",
								Typeface.NORMAL));
						paint.setARGB(255, 255, 255, 255);

						Paint.FontMetrics fm = new Paint.FontMetrics();
						int x = 2;

						Paint mpaint = new Paint(Paint.FILTER_BITMAP_FLAG);

						mpaint.setARGB(255, 255, 0, 0);
						mpaint.setTextAlign(Paint.Align.CENTER);
						mpaint.setTextSize(15);
						mpaint.setTextSize(15);
						float x_coord = -2;

						x_coord = (resultRotateBitmap.getHeight() / (float) 100.5) - x;

						canvas.translate(x_coord, resultRotateBitmap.getHeight());
						canvas.rotate(-90);

						// The bitmap is compressed as JPEG at quality 100 and Base64-encoded; this
						// string is what the grid decodes and what travels on through Common.
						Bitmap b = new BitmapDrawable(getResources(),
								resultRotateBitmap).getBitmap();
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						byte[] imageBytes = baos.toByteArray();

						imageStringFormat = encodeImage(imageBytes);
						// The two empty slots are filled just below with the label and the image
						// string, giving the five-field row layout.
						ArrayList<String> imageNeduDet = new ArrayList<>();

						imageNeduDet.add("");
						imageNeduDet.add("");
						imageNeduDet.add(latitude);
						imageNeduDet.add(longitude);
						imageNeduDet.add(accuracy);
						imageNaduData.add(imageNeduDet);
						if (imageCount == 0) {
							imageNaduData.get(0).set(0, "Nadu Photo");

						} else if (imageCount == 1) {
							imageNaduData.get(1).set(0, "Nadu Photo");

						} else if (imageCount == 2) {
							imageNaduData.get(2).set(0, "Nadu Photo");

						}
						// imageCount still equals the index of the row just added, for example 0
						// for the first photo, so this writes into the new row before the count
						// moves to 1.
						imageNaduData.get(imageCount).set(1, imageStringFormat);
						imageCount = imageCount + 1;
						// A new adapter is set after each photo, so the grid rebuilds every row
						// from imageNaduData.
						imageNaduGrid.setAdapter(new ImageAdapterWC(this));

					}

				}
			}
		} catch (Exception | OutOfMemoryError e) {
			// Catching OutOfMemoryError as well covers decoding very large camera files; the user
			// sees a retry prompt and no row is added.
			e.printStackTrace();
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					SchoolClosureFinalActivity.this).setCancelable(false);
			alertDialog.setMessage("Please try again...");
			alertDialog.setNegativeButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,
								final int which) {
							dialog.dismiss();
						}
					});
			alertDialog.show();
		}

		// Runs for every request code, including 100 and 0, after the local handling above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Base64.DEFAULT inserts line breaks every 76 characters; the adapter decodes with the same
	 * flag.
	 */
	public String encodeImage(byte[] bytes) {
		String encodedImage = Base64.encodeToString(bytes, Base64.DEFAULT);
		return encodedImage;
	}

	/**
	 * Grid adapter backed directly by the activity's imageNaduData, so it reflects the list at the
	 * time the grid asks for rows.
	 */
	public class ImageAdapterWC extends BaseAdapter {

		public Context context;

		private LayoutInflater inflater = null;

		public ImageAdapterWC(SchoolClosureFinalActivity context) {

			this.context = context;

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		/**
		 * Returns null when the string cannot be decoded; BitmapFactory also returns null for
		 * bytes that are not an image.
		 */
		public Bitmap StringToBitMap(String encodedString) {
			try {
				byte[] encodeByte = Base64.decode(encodedString,
						Base64.DEFAULT);
				Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
				return bitmap;
			} catch (Exception e) {
				e.getMessage();
				return null;
			}
		}

		/**
		 * One cell per captured photo, at most three given the add-button cap.
		 */
		public int getCount() {

			return imageNaduData.size();

		}

		public Object getItem(int position) {

			return imageNaduData.get(position);

		}

		public long getItemId(int position) {

			return position;

		}

		/**
		 * A new row view is inflated on every call and convertView is ignored, which the
		 * suppressed lint check would otherwise flag.
		 */
		@SuppressLint("ViewHolder")
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final ImageAdapterWC.Holder holder = new ImageAdapterWC.Holder();

			View rowView;

			rowView = inflater.inflate(R.layout.menu_layout2, null);

			holder.img = (ImageView) rowView.findViewById(R.id.imageView1);
			holder.delete = (ImageView) rowView.findViewById(R.id.delete);

			// Only rows that have an image string get a bitmap; otherwise the cell keeps the
			// layout's default image.
			if (imageNaduData.get(position).get(1) != "") {

				holder.img.setImageBitmap(StringToBitMap(imageNaduData
						.get(position).get(1)));
			}

			return rowView;

		}

		public class Holder {

			public ImageView img;
			public ImageView delete;

		}

	}

	/**
	 * Rotates the whole bitmap about its origin with filtering on; for 90 or 270 degrees the
	 * output width and height are swapped.
	 */
	public static Bitmap rotateImage(final Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		final Bitmap result = Bitmap.createBitmap(source, 0, 0,
				source.getWidth(), source.getHeight(), matrix, true);
		return result;
	}

	/**
	 * Scales each axis independently, so the aspect ratio is not kept: a 3000x4000 source gets
	 * factors 0.2 and 0.21 and comes out at 600x840.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth,
			int wantedHeight) {
		final Matrix mMatrix = new Matrix();
		mMatrix.postScale((float) wantedWidth
						/ bitmap.getWidth(), (float) wantedHeight
						/ bitmap.getHeight());
		final Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, 
				bitmap.getWidth(), bitmap.getHeight(), mMatrix, false);
		return result;
	}

	/**
	 * The desired interval for location updates.
	 */
	private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 1000*10;

	/**
	 * The fastest rate for active location updates.
	 */
	private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS/2;


	/**
	 * Requests location updates from the FusedLocationApi.
	 */
	private void startLocationUpdates() {
		// Begin by checking if the device has the necessary location settings.
		Task<LocationSettingsResponse> locationSettingsResponseTask = mSettingsClient.checkLocationSettings(mLocationSettingsRequest);
		// The success path starts updates on the calling thread's looper and refreshes the UI,
		// which does nothing until a fix has arrived.
		locationSettingsResponseTask
				.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
					@SuppressLint("MissingPermission")
					@Override
					public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
						mFusedLocationClient.requestLocationUpdates(mLocationRequest,
								mLocationCallback, Looper.myLooper());

						updateLocationUI();
					}
				});
        locationSettingsResponseTask.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // The cast assumes the settings check failed with an ApiException; every failure
                // first hides the progress dialog and clears the request flag.
                int statusCode = ((ApiException) e).getStatusCode();
                progressDialog.dismiss();
                mRequestingLocationUpdates = false;
                switch (statusCode) {
                
                case CommonStatusCodes.RESOLUTION_REQUIRED: 

                    try
							{
								ResolvableApiException rae=(ResolvableApiException) e;
                        // The settings result comes back with code 100. When the user turns
                        // location on, onActivityResult marks updates as requested and onResume
                        // starts them again.
                        rae.startResolutionForResult(SchoolClosureFinalActivity.this, 100);
                    }
                    catch (IntentSender.SendIntentException sie)
							{
							}
                    break;
                // When the settings cannot be changed from a dialog, only a message is shown;
                // other status codes end silently after the dismiss above.
                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                    String errorMessage = "Location settings are inadequate, and cannot be " +
                            "fixed here. Fix in Settings.";
                    Alert(errorMessage);
                }
            }
        });
	}

	/**
	 * Shows the current accuracy in the progress dialog for each fix and, once it is strictly
	 * below Common's permissible value, swaps to the capture prompt and stops updates. For
	 * example, with a threshold of 20, a fix of 25 meters keeps waiting, while 12.5 meters opens
	 * the prompt.
	 */
	private void updateLocationUI() {
		if (mCurrentLocation != null) {
			progressDialog.dismiss();

			progressDialog.setCancelable(false);
			String acc = Double.toString(mCurrentLocation.getAccuracy());
			progressDialog.setMessage("Please wait...accuracy is " + acc + " meters");
			progressDialog.show();

			if (mCurrentLocation.getAccuracy() < Common
					.getPermissibleAccuracyForPhoto()) {
				progressDialog.dismiss();
				showDialog();
				stopLocationButtonClick();
			}
		}
	}

	/**
	 * Opens the system app-details screen for the fixed package name, so a permanently denied
	 * permission can be granted by hand.
	 */
	private void openSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", "com.tcs.stms", null);
		intent.setData(uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Shows a single-button custom alert; the cancel view from the shared layout is hidden and OK
	 * just dismisses it.
	 */
	public void Alert(String msg) {

		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/" + "times.ttf");
		final Dialog dialog = new CustomAlert().showAlertDialog(this, font,
				msg);
		ImageView btnOk = (ImageView) dialog.findViewById(R.id.yes);
		ImageView btnCancel = (ImageView) dialog.findViewById(R.id.no);
		btnCancel.setVisibility(View.GONE);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Both location and camera permission are requested together, since the flow ends in a camera
	 * capture; location updates start only when both are granted.
	 */
	public void startLocationButtonClick() {
		// Requesting ACCESS_FINE_LOCATION using Dexter library
		Dexter.withActivity(this)
				.withPermissions(
						"android.permission.ACCESS_FINE_LOCATION",
						"android.permission.CAMERA")
				.withListener(new MultiplePermissionsListener() {
					@Override
					public void onPermissionRationaleShouldBeShown(
							List<PermissionRequest> permissions,
							PermissionToken token) {
						// The request continues without showing any rationale screen.
						token.continuePermissionRequest();
					}

					@Override
					public void onPermissionsChecked(
							MultiplePermissionsReport report) {
						// A permanent denial sends the user to the app settings, and the progress
						// dialog is still dismissed below because not all permissions are granted.
						if (report.isAnyPermissionPermanentlyDenied()) {
							openSettings();
						}

						if (report.areAllPermissionsGranted()) {
							mRequestingLocationUpdates = true;
							startLocationUpdates();

						} else {
							progressDialog.dismiss();
						}

					}
				}).withErrorListener(error -> {
				}).onSameThread().check();
	}

	/**
	 * Clearing the flag first keeps onResume from restarting updates after the activity returns
	 * from the camera.
	 */
	public void stopLocationButtonClick() {
		mRequestingLocationUpdates = false;
		stopLocationUpdates();
	}

	/**
	 * Pauses updates while the activity is hidden, for example during the settings dialog or the
	 * camera, when a request is active.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mRequestingLocationUpdates) {
			stopLocationUpdates();
		}
	}

	/**
	 * Restarts updates after the location-settings dialog or a return to the screen, but only
	 * while the flag is set.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mRequestingLocationUpdates) {
			startLocationUpdates();
		}
	}

	/**
	 * Removes location updates from the FusedLocationApi.
	 */
	public void stopLocationUpdates() {

		// The completion listener is empty, so the result of removing updates is ignored.
		mFusedLocationClient.removeLocationUpdates(mLocationCallback)
				.addOnCompleteListener(this, new OnCompleteListener<Void>() {
					@Override
					public void onComplete(@NonNull Task<Void> task) {

					}
				});
	}

	/**
	 * Returns true only when there is an active network that is connected or connecting, and false
	 * when there is no active network.
	 */
	public boolean isConnectedToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}

}
