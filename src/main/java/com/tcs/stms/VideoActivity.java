/*
 * Lets the user record one video for the current school, play it back and upload it. The record
 * button checks permissions, that storage is mounted and that free space is enough, then creates
 * DCIM/<schoolId>.mp4 and hands its URI to the system camera through ACTION_VIDEO_CAPTURE;
 * onActivityResult plays the clip and sets flag. In offline mode onCreate reuses an existing file
 * and writes "S" or "N" through MasterDB.updateVideoFlag. The submit button needs a network
 * connection and a set flag, asks for confirmation, then doFileUpload posts file1's bytes on a
 * background thread, writes "Y" on success and shows a result dialog that returns to MainActivity.
 */
package com.tcs.stms;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class VideoActivity extends AppCompatActivity
{
  VideoView videoView;
  Button recordButton;
  /**
   * captureUri is the URI the camera writes into and is replayed after capture; playbackUri is
   * used only for replaying an existing file in offline mode.
   */
  Uri captureUri,playbackUri;
  private String imageFileName;
  /**
   * file1 is the video that gets uploaded: either the file just prepared for capture or, in
   * offline mode, the existing file2.
   */
  private File file1, file2;
  private static final int VIDEO_CAPTURE = 101;
  Dialog alertDialog;
  TextView titleView,subtitleView;
  private MasterDB db;
  /**
   * Set once a video exists, after a successful capture or when offline mode finds a saved file;
   * it gates submission and decides whether playback loops.
   */
  private boolean flag = false;
  /**
   * Built once when the activity object is created, from the base URL, elements 6 and 0 of the
   * school details, fixed path segments and Common.getIMEI(), so those Common values must already
   * be set before this activity starts.
   */
  private String SERVER_PATH = Common.getUrl()+"UploadVideoFile/"+Common.getSchoolDetails()
          .get(6)+"/"+Common.getSchoolDetails().get(0)+"/65/00/"+Common.getIMEI();

  private ConnectivityManager connectivity;
  private ProgressDialog progressDialog;
  private final String[] requiredPermissions = new String[]
          {Manifest.permission.WRITE_EXTERNAL_STORAGE
          ,Manifest.permission.RECORD_AUDIO,Manifest.permission.CAMERA};

  /**
   * Request code shared by the permission request and by the storage-settings screen opened when
   * space is low.
   */
  private static final int MEDIA_RECORDER_REQUEST = 0;

  /**
   * Returns free external storage in whole megabytes, or 0 when the storage path is unavailable;
   * for example 4096-byte blocks × 2,560,000 free blocks = 10,485,760,000 bytes, divided by
   * 1,048,576 gives 10000.
   */
  public static long getFreeSpace() {
    long available = 0L;
    if (android.os.Environment.getExternalStorageDirectory() != null && android.os.Environment.getExternalStorageDirectory().getPath() != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        StatFs stat = new StatFs(android.os.Environment.getExternalStorageDirectory().getPath());
        // The long getters exist only from JELLY_BEAN_MR2; the older branch casts to long before
        // multiplying so the int product cannot overflow on large volumes.
        long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        available = bytesAvailable / (1024 * 1024);
      } else {
        StatFs stat = new StatFs(android.os.Environment.getExternalStorageDirectory().getPath());
        long bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
        available = bytesAvailable / (1024 * 1024);
      }
    }
    return available;
  }

  /**
   * Logs close failures instead of throwing, so the upload's finally block can still close the
   * other stream and disconnect.
   */
  private static void closeQuietly(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (IOException e) {
        Log.e("Debug", "error: " + e.getMessage(), e);
      }
    }
  }

  /**
   * Returns false as soon as any one of the three permissions (storage write, audio, camera) is
   * missing.
   */
  private boolean areCameraPermissionGranted() {
    for (String permission : requiredPermissions) {
      if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }

  /**
   * Asks for all three permissions at once; recording does not start from here, only from a later
   * tap on the record button.
   */
  private void requestCameraPermissions() {
    ActivityCompat.requestPermissions(this, requiredPermissions, MEDIA_RECORDER_REQUEST);
  }

  /**
   * filePath is read on the background thread; progressDialog must already be showing, because
   * onPostExecute dismisses it.
   */
  public void doFileUpload(String filePath) {
    new AsyncTask() {

      @Override
      protected void onPreExecute() {

      }

      @Override
      protected Object doInBackground(Object[] params) {
        // Runs on the worker thread; the returned string is either the success text, the default
        // failure text, or whatever server text was read before an exception.
        String resultFlag = uploadVideo();
        return resultFlag;
      }

      private void onPostExecute(String resultFlag) {
        progressDialog.dismiss();
        if (resultFlag.contains("Success") || resultFlag.contains("success") || resultFlag.contains("SUCCESS")) {
          db.updateVideoFlag("Y");
          successMsg("S U C C E S S", resultFlag, "OK");
        } else {
          successMsg("O O P S ! ! !", "Video upload failed, please try again.", "OK");
        }
      }

      // Runs on the UI thread, so the database update and dialogs happen there.
      @Override
      protected void onPostExecute(Object result) {
        String resultFlag = (String) result;
        progressDialog.dismiss();
        // The success check is case-sensitive in three spellings; "Video uploaded successfully."
        // matches through "success", so successMsg also shows the green success styling.
        if (resultFlag.contains("Success") || resultFlag.contains("success") || resultFlag.contains("SUCCESS")) {
          db.updateVideoFlag("Y");
          successMsg("S U C C E S S", resultFlag, "OK");
        } else {
          successMsg("O O P S ! ! !", "Video upload failed, please try again.", "OK");
        }
      }

      // Streams the raw file bytes as the POST body and reads the reply, returning a message for
      // onPostExecute to classify.
      private String uploadVideo() {
        String serverResponse = "Video uploading failed. Please try again after some time.";
        String serverResponseMessage = "";
        File selectedFile = new File(filePath);
        String boundary = "-";
        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        // Reads at most 1 MB (1,048,576 bytes) per chunk, so a large video never needs a buffer
        // the size of the whole file.
        int maxBufferSize = 1024 * 1024;
        FileInputStream fis = null;
        DataOutputStream outputStream = null;
        HttpURLConnection connection = null;
        try {
          fis = new FileInputStream(selectedFile);
          URL url = new URL(SERVER_PATH);
          connection = (HttpURLConnection) url.openConnection();
          connection.setDoInput(true);
          connection.setDoOutput(true);
          connection.setUseCaches(false);
          connection.setRequestMethod("POST");
          connection.setRequestProperty("Connection", "Keep-Alive");
          connection.setRequestProperty("Content-Type",
                  "multipart/form-data;boundary=" + boundary);
          outputStream = new DataOutputStream(
                  connection.getOutputStream());

          // Read file
          bytesAvailable = fis.available();
          bufferSize = Math.min(bytesAvailable, maxBufferSize);
          buffer = new byte[bufferSize];

          // Continues until read returns 0 or -1, sizing each following chunk from what the stream
          // still reports as available.
          do {
            bytesRead = fis.read(buffer, 0, bufferSize);
            if (bytesRead <= 0) {
              break;
            }
            outputStream.write(buffer, 0, bufferSize);
            bufferSize = Math.min(fis.available(), maxBufferSize);
          } while (true);
          Log.e("Debug", "File is written");
          fis.close();
          outputStream.flush();
          outputStream.close();
          // A non-200 status leaves the default failure message in place.
          if (connection.getResponseCode() == 200) {
            DataInputStream in1 = new DataInputStream(connection.getInputStream());
            String str;
            // Only the last line of the response is kept, so a success word must appear on the
            // final line to count.
            while ((str = in1.readLine()) != null) {
              serverResponseMessage = str;
            }
            in1.close();
            if (serverResponseMessage.contains("SUCCESS") || serverResponseMessage.contains("success") || serverResponseMessage.contains("Success")) {
              serverResponse = "Video uploaded successfully.";
            }
          }
        } catch (MalformedURLException ex) {
          Log.e("Debug", "error: " + ex.getMessage(), ex);
          // On any exception the result becomes the server text read so far, often empty, which
          // onPostExecute treats as a failure.
          serverResponse = serverResponseMessage;
        } catch (IOException ioe) {
          Log.e("Debug", "error: " + ioe.getMessage(), ioe);
          serverResponse = serverResponseMessage;
        } catch (Exception e) {
          Log.e("Debug", "error: " + e.getMessage(), e);
          serverResponse = serverResponseMessage;
        } finally {
          // Runs on both success and failure; streams already closed in the try block are simply
          // closed again here.
          closeQuietly(fis);
          closeQuietly(outputStream);
          if (connection != null) {
            connection.disconnect();
          }
        }
        return serverResponse;
      }
    }.execute(new Void[0]);
  }

  /**
   * True while a network is connected or still connecting; it does not check that the server is
   * reachable.
   */
  public boolean isConnectingToInternet() {
    connectivity = (ConnectivityManager) this
            .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    // Rebuilds the target file from imageFileName, which onCreate restores from saved state if the
    // activity was recreated while the camera app was open.
    file1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), imageFileName);
    if (!file1.exists()) {
      try {
        file1.createNewFile();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    // Removes an empty placeholder left behind by a cancelled or failed capture, or by returning
    // from the storage-settings screen, so later checks do not find a zero-length video.
    if ((requestCode != VIDEO_CAPTURE || resultCode != RESULT_OK) && file1.length() == 0) {
      file1.delete();
    }

    if (requestCode == VIDEO_CAPTURE) {
      if (resultCode == RESULT_OK) {

        videoView.setVideoURI(captureUri);
        videoView.start();
        flag = true;
        // In offline mode the video counts as saved locally ("S"); online mode only marks it after
        // a successful upload.
        if (Common.mode.equalsIgnoreCase("offline")) {
          Toast.makeText(this, "Video saved successfully", Toast.LENGTH_LONG).show();
          db.updateVideoFlag("S");
        }
      } else if (resultCode == RESULT_CANCELED) {
        Toast.makeText(this, "video recording cancelled.", Toast.LENGTH_LONG).show();
      } else {
        Toast.makeText(this, "Failed to record video", Toast.LENGTH_LONG).show();
      }
    }
  }

  @Override
  public void onBackPressed() {
    finish();
  }

  /**
   * Keeps the capture file name and URI across recreation so onActivityResult can still locate and
   * replay the recorded video.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("imageFileName", imageFileName);
    outState.putParcelable("captureUri", captureUri);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Restores state written by onSaveInstanceState before any listener can use it.
    if (savedInstanceState != null) {
      imageFileName = savedInstanceState.getString("imageFileName");
      captureUri = savedInstanceState.getParcelable("captureUri");
    }
    setContentView(R.layout.activity_video);
    videoView = (VideoView) findViewById(R.id.video);
    recordButton = (Button) findViewById(R.id.button);
    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage("Please wait....");
    progressDialog.setCancelable(false);
    progressDialog.setCanceledOnTouchOutside(false);
    db = new MasterDB(this);
    titleView = (TextView) findViewById(R.id.title);
    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
    titleView.setTypeface(typeface);
    subtitleView = (TextView) findViewById(R.id.title2);
    Typeface typeface1 = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
    subtitleView.setTypeface(typeface1);
    // Refreshes the shared mode from the database for this school before any offline-only handling
    // runs.
    Common.mode = db.getModeflag(Common.getSchoolId());
    if (Common.mode.equalsIgnoreCase("offline")) {
      MediaController mediaController = new MediaController(this);
      mediaController.setAnchorView(videoView);
      // Uses the same DCIM/<schoolId>.mp4 path that recording writes to, so a video recorded
      // earlier is found here.
      file2 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), Common.getSchoolId() + ".mp4");
      if (file2.exists()) {
        flag = true;
        file1 = file2;
        // The listener set at the end of onCreate replaces this one; since flag is already true it
        // also loops.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
          public void onPrepared(MediaPlayer mp) {
            mp.setLooping(true);
          }
        });
        // Up to Lollipop a plain file URI is used; later versions get a content URI from the
        // FileProvider authority, as file URIs passed to other apps are rejected on newer Android
        // releases.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
          playbackUri = Uri.fromFile(file1);
        } else {
          playbackUri = FileProvider.getUriForFile(this, "com.tcs.stms.provider", file1);
        }

        videoView.setMediaController(mediaController);
        videoView.setVideoURI(playbackUri);
        videoView.start();
        // Records "S" when a saved video exists and "N" otherwise, so the stored flag matches what
        // is on disk each time the screen opens.
        db.updateVideoFlag("S");
      } else {
        db.updateVideoFlag("N");
      }
    }
    // Needs a connection first, then a recorded or saved video, then user confirmation before
    // uploading file1.
    findViewById(R.id.submitVideo).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (isConnectingToInternet()) {
          if (flag) {
            Typeface typeface = Typeface.createFromAsset(getAssets(),
                    "fonts/times.ttf");

            alertDialog = new CustomAlert().showAlertDialog(VideoActivity.this,
                    typeface,
                    "Please make sure to preview the video before submitting.");
            ImageView yes = (ImageView) alertDialog.findViewById(R.id.yes);
            ImageView no = (ImageView) alertDialog.findViewById(R.id.no);

            yes.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                alertDialog.dismiss();
                progressDialog.show();
                // The progress dialog is shown before the task starts and dismissed in its
                // onPostExecute.
                doFileUpload(file1.toString());


              }
            });

            no.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                alertDialog.dismiss();

              }
            });
          } else
            Toast.makeText(getApplicationContext(), "Capture video first and then try to submit", Toast.LENGTH_LONG).show();
        } else {

          new AlertDialog.Builder(VideoActivity.this)
                  .setCancelable(false)
                  .setTitle(R.string.app_name)
                  .setMessage("Please connect to Internet")
                  .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                      dialog.dismiss();
                    }
                  }).show();

        }

      }
    });


    recordButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (areCameraPermissionGranted()) {
          // This local flag only tracks whether storage is mounted and does not change the field
          // of the same name.
          boolean flag = false;
          imageFileName = Common.getSchoolId();
          imageFileName = imageFileName + ".mp4";
          String state = Environment.getExternalStorageState();
          if (state.equals(Environment.MEDIA_MOUNTED))
            flag = true;
          if (flag) {
            // Recording is refused when free space is 25 MB or less; for example 25 MB free gives
            // 25 >= 25 and shows the dialog.
            long total_space = 25;

            long available_space = getFreeSpace();
            if (total_space >= available_space) {

              new androidx.appcompat.app.AlertDialog.Builder(VideoActivity.this)
                      .setCancelable(false)
                      .setMessage("Not enough space,delete some items and try again..")
                      .setNegativeButton("OK", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                          // Opens storage settings; the result comes back to onActivityResult with
                          // MEDIA_RECORDER_REQUEST, which is not VIDEO_CAPTURE.
                          startActivityForResult(new Intent(
                                  android.provider.Settings.ACTION_MEMORY_CARD_SETTINGS), MEDIA_RECORDER_REQUEST);

                        }

                      }).show();
              return;
            }
            // Pre-creates the output file so a URI can be built for it before the camera writes.
            file1 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), imageFileName);
            if (!file1.exists()) {
              try {
                file1.createNewFile();
              } catch (IOException e) {
                e.printStackTrace();
              }
            }
            // Same URI choice as the offline playback path: file URI up to Lollipop, FileProvider
            // content URI afterwards.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
              captureUri = Uri.fromFile(file1);
            } else {
              captureUri = FileProvider.getUriForFile(VideoActivity.this,
                      "com.tcs.stms.provider", file1);
            }

            Intent videoinent = new Intent(
                    MediaStore.ACTION_VIDEO_CAPTURE);

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
              videoinent.putExtra("android.intent.extra.durationLimit", 10);
              videoinent.putExtra(
                      MediaStore.EXTRA_VIDEO_QUALITY, 1);
              // Caps the recording at 20,971,520 bytes (20 MB) and, with the duration extra, at 10
              // seconds; both branches set the same limits.
              videoinent.putExtra(
                      MediaStore.EXTRA_SIZE_LIMIT, 20971520L);
              videoinent.putExtra(MediaStore.EXTRA_OUTPUT,
                      captureUri);
            } else {
              videoinent.putExtra(
                      MediaStore.EXTRA_DURATION_LIMIT, 10);
              videoinent.putExtra(
                      MediaStore.EXTRA_VIDEO_QUALITY, 1);
              videoinent.putExtra(
                      MediaStore.EXTRA_SIZE_LIMIT, 20971520L);
              videoinent.putExtra(MediaStore.EXTRA_OUTPUT,
                      captureUri);
            }
            // Lets the camera app access the content URI given in EXTRA_OUTPUT.
            videoinent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(videoinent, VIDEO_CAPTURE);
          }
        } else {
          requestCameraPermissions();
        }
      }
    });
    // Loops playback only once a video has been captured or found; this replaces any prepared
    // listener set earlier in onCreate.
    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      public void onPrepared(MediaPlayer mp) {
        if (flag) {
          mp.setLooping(true);
        }
      }
    });


  }

  /**
   * Shows the shared result dialog and styles it by content: any spelling of success gets the
   * success colours and icon, anything else the failure icon.
   */
  public void successMsg(String msgtitle, String msgContent, String msgButton) {
    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
    alertDialog = new CustomAlert().showSuccessFailureAlert(this, typeface, msgtitle,
            msgContent, msgButton);
    FrameLayout frame = (FrameLayout) alertDialog.findViewById(R.id.frame_sf);
    ImageView icon = (ImageView) alertDialog.findViewById(R.id.icon_sf);
    TextView textTitle = (TextView) alertDialog.findViewById(R.id.title_sf);
    TextView content_sf = (TextView) alertDialog.findViewById(R.id.content_sf);
    Button button = (Button) alertDialog.findViewById(R.id.button_sf);
    content_sf.setText(msgContent);
    // Checks the message text rather than the title, so the styling depends on what the upload
    // path returned.
    if (msgContent.contains("Success") || msgContent.contains("success") || msgContent.contains("SUCCESS")) {
      frame.setBackgroundColor(getResources().getColor(R.color.success));
      icon.setImageDrawable(getResources().getDrawable(R.drawable.success_icon));
      textTitle.setTextColor(getResources().getColor(R.color.success));
      content_sf.setText(msgContent);
      button.setBackgroundColor(getResources().getColor(R.color.success));
    } else {
      icon.setBackgroundResource(R.drawable.submit_fail);
      content_sf.setText(msgContent);
    }
    Button ok = (Button) alertDialog.findViewById(R.id.button_sf);

    ok.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Clears activities above MainActivity and finishes this one, so pressing back does not
        // return to the upload screen.
        Intent intent = new Intent(VideoActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        alertDialog.dismiss();

      }
    });
  }
}
