/*
 * Shows the photo categories captured for the current school and lets the user open the capture
 * screen for a row. It then either saves the captures locally or submits them to the server.
 * Submitting runs in two rounds: submitCategory posts one ImageValidation request listing every
 * category and sub-category pair, and only when getParse1 sees a success status does
 * submitImageData post one ImageCapturing request per captured row. Each of those replies goes
 * through hitService into getParse, which tallies successCount and failureCount against sentCount
 * and, once every reply is in, clears local data and shows the result. Rows and category lists
 * live in Common's static fields, which the list adapter, the row click handler and validate all
 * read, and one dialog field holds whichever custom alert was shown last.
 */
package com.tcs.stms;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Layout;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.SimpleShowcaseEventListener;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.tcs.stms.Adapters.MyListAdapter;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsActivity extends AppCompatActivity {

    ImageView captureView;
    ListView listView;
    Button submitButton, saveButton;
    TextView titleView, subtitleView;
    /**
     * Rows read from MasterDB for the school in offline mode and copied into Common; validate
     * reads the Common copies, not these fields.
     */
    ArrayList<ArrayList<String>> photoCategoryDetails;
    ArrayList<ArrayList<String>> photoSubCategoryDetails;
    private MasterDB masterDb;
    /**
     * Shared by every custom alert in this class. The click listeners read this field when
     * clicked, so they dismiss whichever dialog was stored here last.
     */
    private Dialog dialog;
    private ConnectivityManager connectivity;
    private ProgressDialog progressDialog;
    /**
     * Rows pending upload, loaded from MasterDB by submitCategory and again by submitImageData;
     * its size is the total that getParse waits for before deciding the outcome.
     */
    ArrayList<HashMap<String, String>> photoDetailsSubmit;
    /**
     * Counters for one upload round. submitImageData resets all three to zero and increments
     * sentCount once per row, and hitService's listeners increment successCount or failureCount
     * once per reply. getParse reads them to tell when every reply has arrived.
     */
    int sentCount = 0;
    int successCount = 0;
    int failureCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or the framework
        // throws, so this and the fullscreen flag come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_details);


        masterDb = new MasterDB(this);

        titleView = (TextView) findViewById(R.id.title);
        Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/times.ttf");
        titleView.setTypeface(typeface);

        subtitleView = (TextView) findViewById(R.id.title2);
        Typeface typeface1 = Typeface.createFromAsset(this.getAssets(), "fonts/times.ttf");
        subtitleView.setTypeface(typeface1);

        // One progress dialog serves the whole submission. Back and outside touches cannot cancel
        // it, so it stays up until a response handler dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // The view fields must be bound here, after setContentView and before anything below uses
        // captureView, listView or the buttons; firstView also targets the capture view by id.
        initializingViews();
        // isFirstTime records the flag on its first call, so the two-step tutorial appears only
        // once for this activity's preferences.
        if (isFirstTime()) {
            firstView();
        }

        // When both of the first two submitted counts are above zero, the capture button is
        // hidden; the row click handler below applies the same test to block opening the capture
        // screen.
        if ((masterDb.getSubmittedCounts().size() > 0) && ((masterDb.getSubmittedCounts().get(0)) > 0) && ((masterDb.getSubmittedCounts().get(1) > 0))) {
            captureView.setVisibility(View.GONE);

        }
        // Offline mode shows the save button and fills Common from MasterDB, so the adapter, row
        // clicks and validate all see the stored captures and category lists. An empty category or
        // sub-category result leaves the previous Common list in place and only shows a toast.
        if (masterDb.getModeflag(Common.getSchoolId()).equalsIgnoreCase("offline")) {
            saveButton.setVisibility(View.VISIBLE);
            if (masterDb.getPhotoDetails().size() > 0) {
                Common.setDataArray(masterDb.getPhotoDetails());
                photoCategoryDetails = new ArrayList<>();
                photoCategoryDetails = masterDb.getPhotoCategoryDetails1(Common.getSchoolId());
                if (photoCategoryDetails.size() > 0) {
                    Common.setCommonCategoryList(photoCategoryDetails);
                } else {
                    Toast.makeText(this, "No data found", Toast.LENGTH_SHORT).show();
                }
                photoSubCategoryDetails = new ArrayList<>();
                photoSubCategoryDetails = masterDb.getPhotoSubCategoryDetails(Common.getSchoolId());

                if (photoSubCategoryDetails.size() > 0) {
                    Common.setCommonSubCategoryList(photoSubCategoryDetails);
                } else {
                    Toast.makeText(this, "No data found", Toast.LENGTH_SHORT).show();
                }

                Typeface typeface2 = Typeface.createFromAsset(this.getAssets(), "fonts/times.ttf");
                listView.setAdapter(new MyListAdapter(DetailsActivity.this, typeface2));
            }

        }

        captureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(DetailsActivity.this, ListActivity.class);
                // CLEAR_TOP brings back an existing ListActivity in the back stack, dropping the
                // activities above it, instead of stacking a new one when one is already there.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        // Row positions index directly into Common.getDataArray(), so the adapter must list rows
        // in the same order. With an empty submitted-count list the capture screen always opens.
        // Otherwise it opens only when at least one of the first two counts is zero, and a click
        // does nothing when both are above zero.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (masterDb.getSubmittedCounts().size() > 0) {
                    if (!((masterDb.getSubmittedCounts().get(0)) > 0) || !(masterDb.getSubmittedCounts().get(1) > 0)) {
                        Intent intent = new Intent(DetailsActivity.this, CaptureActivity.class);
                        // Every stored field of the row goes to CaptureActivity as an extra; a key
                        // missing from the row map arrives as a null extra.
                        intent.putExtra("type", Common.getDataArray().get(position).get("type"));
                        intent.putExtra("catid", Common.getDataArray().get(position).get("CAT_ID"));
                        intent.putExtra("subcatid", Common.getDataArray().get(position).get("SUB_CAT_ID"));
                        intent.putExtra("images1", Common.getDataArray().get(position).get("IMAGE1"));
                        intent.putExtra("images2", Common.getDataArray().get(position).get("IMAGE2"));
                        intent.putExtra("DATETIME1", Common.getDataArray().get(position).get("DATETIME1"));
                        intent.putExtra("LAT1", Common.getDataArray().get(position).get("LAT1"));
                        intent.putExtra("LONG1", Common.getDataArray().get(position).get("LONG1"));
                        intent.putExtra("ACCURACY1", Common.getDataArray().get(position).get("ACCURACY1"));
                        intent.putExtra("DATETIME2", Common.getDataArray().get(position).get("DATETIME2"));
                        intent.putExtra("LAT2", Common.getDataArray().get(position).get("LAT2"));
                        intent.putExtra("LONG2", Common.getDataArray().get(position).get("LONG2"));
                        intent.putExtra("ACCURACY2", Common.getDataArray().get(position).get("ACCURACY2"));
                        // The position travels as a string, not an int extra.
                        intent.putExtra("position", String.valueOf(position));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }

                } else {
                    Intent intent = new Intent(DetailsActivity.this, CaptureActivity.class);
                    intent.putExtra("type", Common.getDataArray().get(position).get("type"));
                    intent.putExtra("catid", Common.getDataArray().get(position).get("CAT_ID"));
                    intent.putExtra("subcatid", Common.getDataArray().get(position).get("SUB_CAT_ID"));
                    intent.putExtra("images1", Common.getDataArray().get(position).get("IMAGE1"));
                    intent.putExtra("images2", Common.getDataArray().get(position).get("IMAGE2"));
                    intent.putExtra("DATETIME1", Common.getDataArray().get(position).get("DATETIME1"));
                    intent.putExtra("LAT1", Common.getDataArray().get(position).get("LAT1"));
                    intent.putExtra("LONG1", Common.getDataArray().get(position).get("LONG1"));
                    intent.putExtra("ACCURACY1", Common.getDataArray().get(position).get("ACCURACY1"));
                    intent.putExtra("DATETIME2", Common.getDataArray().get(position).get("DATETIME2"));
                    intent.putExtra("LAT2", Common.getDataArray().get(position).get("LAT2"));
                    intent.putExtra("LONG2", Common.getDataArray().get(position).get("LONG2"));
                    intent.putExtra("ACCURACY2", Common.getDataArray().get(position).get("ACCURACY2"));
                    intent.putExtra("position", String.valueOf(position));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                }
            }
        });
        // When MasterDB has types for the school, a new adapter is set regardless of mode,
        // replacing the one set in the offline block above.
        if (masterDb.getTypes(Common.getSchoolId()).size() > 0) {
            Typeface typeface2 = Typeface.createFromAsset(this.getAssets(), "fonts/times.ttf");
            listView.setAdapter(new MyListAdapter(DetailsActivity.this, typeface2));
        }

        // Saving validates mandatory captures first. validate shows its own alert on failure, so
        // no message is needed here, and only the confirmation's yes runs handleSave.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    dialog = new CustomAlert().showAlertDialog(DetailsActivity.this, type, "Are you sure you want to save the details?");
                    ImageView yes, no;
                    yes = (ImageView) dialog.findViewById(R.id.yes);
                    no = (ImageView) dialog.findViewById(R.id.no);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            handleSave();

                        }
                    });
                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();

                        }
                    });
                }
            }
        });
        // Connectivity is checked before validation. Without a network the details layout is
        // swapped for the internet layout and nothing else happens. With a network, a passing
        // validate and a confirmed dialog lead to handleSubmit.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DetailsActivity.this.isConnectingToInternet()) {
                    findViewById(R.id.internet_layout).setVisibility(View.GONE);
                    findViewById(R.id.details_layout).setVisibility(View.VISIBLE);
                    if (validate()) {
                        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        dialog = new CustomAlert().showAlertDialog(DetailsActivity.this, type, "Are you sure you want to submit?");
                        ImageView yes, no;
                        yes = (ImageView) dialog.findViewById(R.id.yes);
                        no = (ImageView) dialog.findViewById(R.id.no);
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                handleSubmit();

                            }
                        });
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dialog.dismiss();

                            }
                        });
                    }
                } else {
                    findViewById(R.id.details_layout).setVisibility(View.GONE);
                    findViewById(R.id.internet_layout).setVisibility(View.VISIBLE);
                }
            }
        });
        // Try again only re-checks the network and swaps the two layouts back. It sends nothing,
        // so the user presses submit again afterwards.
        findViewById(R.id.try_again_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DetailsActivity.this.isConnectingToInternet()) {
                    findViewById(R.id.internet_layout).setVisibility(View.GONE);
                    findViewById(R.id.details_layout).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.details_layout).setVisibility(View.GONE);
                    findViewById(R.id.internet_layout).setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Marks the stored images with flag S through MasterDB, then shows a one-button alert whose
     * yes starts MainActivity. No server call is made on this path.
     */
    private void handleSave() {

        masterDb.updateImageFlag("S");


        Typeface type = Typeface.createFromAsset(this.getAssets(), "fonts/times.ttf");
        dialog = new CustomAlert().showAlertDialog(this, type, "Photo details saved successfully");

        ImageView yes, no;
        yes = (ImageView) dialog.findViewById(R.id.yes);
        no = (ImageView) dialog.findViewById(R.id.no);
        no.setVisibility(View.GONE);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailsActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Uses preferences private to this activity. The first call writes RanBefore as true with
     * commit, which writes synchronously, and returns true; every later call returns false.
     */
    private boolean isFirstTime() {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        boolean ranBefore = preferences.getBoolean("RanBefore", false);
        if (!ranBefore) {
            // first time
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("RanBefore", true);
            editor.commit();
        }
        return !ranBefore;
    }

    /**
     * Shows a single-button alert by hiding the no image, and yes dismisses it. validate uses this
     * to name the missing capture.
     */
    public void AlertUser(String msg) {
        Typeface type = Typeface.createFromAsset(this.getAssets(), "fonts/times.ttf");
        dialog = new CustomAlert().showAlertDialog(this, type, msg);
        ImageView yes, no;
        yes = (ImageView) dialog.findViewById(R.id.yes);
        no = (ImageView) dialog.findViewById(R.id.no);
        no.setVisibility(View.GONE);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Resets every Common list used by the adapter and validate to empty, so this school's rows
     * are not seen by the next one. getParse calls it only after a submission in offline mode.
     */
    public void cleardata() {
        Common.setSchoolDetails(new ArrayList<String>());
        Common.setDataArray(new ArrayList<HashMap<String, String>>());
        Common.furnituredata.clear();
        Common.classroomdata.clear();
        Common.list.clear();
        Common.setCommonCategoryList(new ArrayList<ArrayList<String>>());
        Common.setCommonDataCategoryList(new ArrayList<ArrayList<String>>());
        Common.setCommonSubCategoryList(new ArrayList<ArrayList<String>>());
        Common.setCommonDataSubCategoryList(new ArrayList<ArrayList<String>>());
    }

    /**
     * First tutorial step: highlights the capture view. Hiding it calls secondView, which
     * highlights the submit button.
     */
    public void firstView() {
        TextPaint contentPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        contentPaint.setTextSize(getResources().getDimension(R.dimen.abc_text_size_menu_material));
        contentPaint.setStrikeThruText(false);
        contentPaint.setColor(getResources().getColor(R.color.login));
        TextPaint titlePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        titlePaint.setTextSize(getResources().getDimension(R.dimen.abc_text_size_headline_material));
        titlePaint.setUnderlineText(true);
        titlePaint.setColor(getResources().getColor(R.color.login1));
        ViewTarget target = new ViewTarget(R.id.capture, this);
        final ShowcaseView showcaseView = new ShowcaseView.Builder(this)
                .withMaterialShowcase()
                .setTarget(target)
                .setContentTitle("Capture Button")
                .setContentText("Click here to select the type of repairs")
                .setContentTextPaint(contentPaint)
                .setContentTitlePaint(titlePaint)
                .setStyle(R.style.CustomShowcaseTheme2)
                .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                    @Override
                    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                        secondView();
                    }
                })
                .replaceEndButton(R.layout.view_custom_button)
                .build();
        showcaseView.setDetailTextAlignment(Layout.Alignment.ALIGN_CENTER);
        showcaseView.setTitleTextAlignment(Layout.Alignment.ALIGN_CENTER);
        showcaseView.forceTextPosition(ShowcaseView.BELOW_SHOWCASE);

    }

    /**
     * Handles one ImageCapturing reply, real or built from a Volley error. The Status may read
     * text^categoryId^subCategoryId, and it is split on a literal caret with Pattern.quote,
     * because a bare ^ is a regex anchor. For Status Success^3^7, response[0] is Success, catId is
     * 3 and subcatId is 7, and that pair is flagged submitted. The toast then shows only the text
     * part. A reply without Status gives an empty toast.
     */
    public void getParse(String resultt) {
        String status = "";
        try {
            JSONObject jsonObject = new JSONObject(resultt);
            status = jsonObject.optString("Status");
            Log.e("result: ", status);
            if (status.contains("^")) {
                String[] response = status.split(Pattern.quote("^"));
                String catId = response[1];
                String subcatId = response[2];
                Log.e("response: ", response[0]);
                // The success test reads the whole reply, as hitService does when counting, so the
                // submitted flag and the tally agree for the same reply.
                if (resultt.contains("SUCCESS") || resultt.contains("Success") || resultt.contains("success")) {
                    masterDb.setSubmittedFalg(Common.schoolId, catId, subcatId);
                }
                status = response[0];
            }
            Toast.makeText(getApplicationContext(), status, Toast.LENGTH_SHORT).show();
            // Completion check, run after every reply. Nothing happens until the counts add up to
            // the row count, so the progress dialog stays up meanwhile. With 3 rows, 3 successes
            // take the first branch, 3 failures the second, and 2 successes plus 1 failure the
            // third.
            if ((sentCount == successCount) && (successCount == photoDetailsSubmit.size())) {
                progressDialog.dismiss();
                // Full success removes the school's photos and tables from MasterDB and marks
                // images Y, so these captures cannot be sent again after this point.
                masterDb.deleteAllPhotos(Common.getSchoolId());
                masterDb.updateImageFlag("Y");
                masterDb.deleteAllTables(Common.getSchoolId());

                // cleardata runs only in offline mode, the mode in which onCreate filled Common
                // from MasterDB.
                if(masterDb.getModeflag(Common.getSchoolId()).equalsIgnoreCase("offline")){
                    cleardata();
                }

                // The message contains Success, so successMsg styles it green and its button
                // returns to MainActivity.
                successMsg("S U C C E S S", "Submitted Successfully for:\t" + Common.getSchoolId(), "OK");
            } else if ((sentCount == failureCount) && (failureCount == photoDetailsSubmit.size())) {
                progressDialog.dismiss();
                // Total failure removes no local data. The message lacks Success, so the button
                // only closes the dialog and the user can submit again.
                successMsg("O O P S ! ! !", "Submission Failed for:\t" + Common.getSchoolId() +
                        ".\ncaptured data will be available.", "Try Again");
            } else if ((sentCount == (successCount + failureCount)) && (successCount + failureCount) == photoDetailsSubmit.size()) {
                progressDialog.dismiss();
                // For a mixed result, the first two submitted counts from MasterDB choose the
                // outcome. Both above zero reopens DetailsActivity; first above zero with the
                // second zero is handled like full success; any other combination clears local
                // data and reports a partial submission. An empty count list does nothing beyond
                // dismissing the progress dialog.
                if (masterDb.getSubmittedCounts().size() > 0) {
                    if (((masterDb.getSubmittedCounts().get(0)) > 0) && ((masterDb.getSubmittedCounts().get(1) > 0))) {
                        // The new DetailsActivity hides its capture button in onCreate, because
                        // both counts are above zero.
                        Intent intent = new Intent(DetailsActivity.this, DetailsActivity.class);
                        startActivity(intent);
                    } else if (((masterDb.getSubmittedCounts().get(0)) > 0) && (masterDb.getSubmittedCounts().get(1)) == 0) {
                        masterDb.deleteAllPhotos(Common.getSchoolId());
                        masterDb.updateImageFlag("Y");
                        masterDb.deleteAllTables(Common.getSchoolId());
                        if(masterDb.getModeflag(Common.getSchoolId()).equalsIgnoreCase("offline")){
                            cleardata();
                        }
                        successMsg("S U C C E S S", "Submitted Successfully for:\t" + Common.getSchoolId(), "OK");

                    } else {
                        masterDb.deleteAllPhotos(Common.getSchoolId());
                        masterDb.updateImageFlag("Y");
                        masterDb.deleteAllTables(Common.getSchoolId());
                        if(masterDb.getModeflag(Common.getSchoolId()).equalsIgnoreCase("offline")){
                            cleardata();
                        }
                        // This text has no Success, so successMsg shows failure styling and its
                        // button only dismisses, although local data has already been cleared
                        // above.
                        successMsg("O O P S ! ! !", "Submitted Partially for:\t" + Common.getSchoolId(), "OK");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the ImageValidation reply. A success Status starts the upload round with the
     * progress dialog still showing, and getParse dismisses it later. Any other Status is shown as
     * is, and a reply that is not JSON shows a generic failure; both of these dismiss the dialog
     * first.
     */
    public void getParse1(String result) {
        String status = "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            status = jsonObject.optString("Status");
            if (status.contains("SUCCESS") || status.contains("Success") || status.contains("success")) {
                submitImageData();
            } else {
                progressDialog.dismiss();
                successMsg("O O P S ! ! !", status, "Try Again");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            successMsg("O O P S ! ! !", "Submission Failed for:\t" + Common.getSchoolId(), "Try Again");
        }
    }

    /**
     * In offline mode both the video flag and the data flag for the school must be Y before
     * anything is sent. Video Y with data not Y asks for data details; every other incomplete
     * case, including data Y with video not Y, asks for both. Online mode, or both flags Y, goes
     * straight to submitCategory.
     */
    public void handleSubmit() {

        if (masterDb.getModeflag(Common.getSchoolId()).equalsIgnoreCase("offline") && (!(masterDb.getVideoFlag(Common.getSchoolId()).equalsIgnoreCase("Y")) || !(masterDb.getDataFlag(Common.getSchoolId()).equalsIgnoreCase("Y")))) {
            if (masterDb.getVideoFlag(Common.getSchoolId()).equalsIgnoreCase("Y") && !((masterDb.getDataFlag(Common.getSchoolId()).equalsIgnoreCase("Y")))) {
                Typeface type = Typeface.createFromAsset(this.getAssets(), "fonts/times.ttf");
                dialog = new CustomAlert().showAlertDialog(this, type, "Please submit data details first");
                ImageView yes, no;
                yes = (ImageView) dialog.findViewById(R.id.yes);
                no = (ImageView) dialog.findViewById(R.id.no);
                no.setVisibility(View.GONE);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            } else {
                Typeface type = Typeface.createFromAsset(this.getAssets(), "fonts/times.ttf");
                dialog = new CustomAlert().showAlertDialog(this, type, "Please submit both video and data details first");
                ImageView yes, no;
                yes = (ImageView) dialog.findViewById(R.id.yes);
                no = (ImageView) dialog.findViewById(R.id.no);
                no.setVisibility(View.GONE);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

            }
        } else {
            submitCategory();
        }
    }


    /**
     * Posts one ImageCapturing payload as a UTF-8 JSON body. A reply counts as a success when its
     * text contains SUCCESS, Success or success and as a failure otherwise, and in both cases then
     * goes to getParse.
     */
    public void hitService(String finalurl, JSONObject jsonObject) {

        final String requestBody = jsonObject.toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, finalurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                if (result.contains("SUCCESS") || result.contains("Success") || result.contains("success")) {
                    successCount++;
                } else {
                    failureCount++;
                }
                getParse(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VOLLEY", error.toString());
                // The error path counts a failure before passing the error text to getParse as a
                // JSON Status.
                failureCount++;
                String status = "Failed " + error.toString();
                getParse("{\"Status\":" + JSONObject.quote(status) + "}");
            }
        }) {
            // getBodyContentType sets the content type Volley sends with the body; getHeaders
            // below sets the same value as a header.
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }


            @Override
            public byte[] getBody() {
                try {
                    // A null result would send no body. UTF-8 is a charset every Java platform
                    // must support, so the catch is not expected to run.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> mHeaders = new HashMap<String, String>();
                mHeaders.put("Content-Type", "application/json; charset=utf-8");
                return mHeaders;
            }
        };
        // 60 s first timeout, one retry, multiplier 1.0. Volley adds timeout times multiplier on
        // each retry, so the retry waits 120 s, about 180 s in all before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1,
                1.0f));
        RequestSingleton.getInstance(DetailsActivity.this).addToRequestQueue(stringRequest);
    }

    /**
     * Posts the ImageValidation payload. Replies go to getParse1. A network error or timeout
     * dismisses the progress dialog and shows the raw Volley error text in a plain AlertDialog
     * instead of the custom alert.
     */
    public void hitService1(String finalurl, JSONObject jsonObject) {

        final String requestBody = jsonObject.toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, finalurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                getParse1(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();
                new AlertDialog.Builder(DetailsActivity.this)
                        .setCancelable(false)
                        .setTitle(R.string.app_name)
                        .setMessage(error.toString())
                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        }).show();
                Log.e("VOLLEY", error.toString());
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }


            @Override
            public byte[] getBody() {
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> mHeaders = new HashMap<String, String>();
                mHeaders.put("Content-Type", "application/json; charset=utf-8");
                return mHeaders;
            }
        };
        // 20 s first timeout with one retry at 40 s, so an unreachable server reports after about
        // 60 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1,
                1.0f));
        RequestSingleton.getInstance(DetailsActivity.this).addToRequestQueue(stringRequest);
    }

    /**
     * Binds the views used by onCreate. It must run after setContentView, since findViewById finds
     * nothing before the layout is set.
     */
    public void initializingViews() {
        captureView = (ImageView) findViewById(R.id.capture);
        listView = (ListView) findViewById(R.id.listview1);
        submitButton = (Button) findViewById(R.id.submitbtn);
        saveButton = (Button) findViewById(R.id.savebtn);
    }

    /**
     * True when the active network is connected or still connecting, so a connecting network
     * counts as online; it does not test that the server answers. No active network gives false.
     */
    public boolean isConnectingToInternet() {
        connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * Back never leaves directly: OK opens MainActivity with CLEAR_TOP and finishes this activity,
     * and CANCEL keeps the user here.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.app_name_splash))
                .setMessage("Do you want to go back?")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(DetailsActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();

                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).show();

    }

    /**
     * Second tutorial step, on the submit button. It has no listener, so the sequence ends here,
     * and its text is forced above the highlight.
     */
    public void secondView() {
        TextPaint contentPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        contentPaint.setTextSize(getResources().getDimension(R.dimen.abc_text_size_menu_material));
        contentPaint.setStrikeThruText(false);
        contentPaint.setColor(getResources().getColor(R.color.login));
        TextPaint titlePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        titlePaint.setTextSize(getResources().getDimension(R.dimen.abc_text_size_headline_material));
        titlePaint.setUnderlineText(true);
        titlePaint.setColor(getResources().getColor(R.color.login1));
        ViewTarget target = new ViewTarget(R.id.submitbtn, this);
        final ShowcaseView showcaseView = new ShowcaseView.Builder(this)
                .withMaterialShowcase()
                .setTarget(target)
                .setContentTitle("Submit button")
                .setContentText("Click here to submit the data")
                .setContentTextPaint(contentPaint)
                .setContentTitlePaint(titlePaint)
                .setStyle(R.style.CustomShowcaseTheme2)
                .setShowcaseEventListener(OnShowcaseEventListener.NONE)
                .replaceEndButton(R.layout.view_custom_button)
                .build();
        showcaseView.setDetailTextAlignment(Layout.Alignment.ALIGN_CENTER);
        showcaseView.setTitleTextAlignment(Layout.Alignment.ALIGN_CENTER);
        showcaseView.forceTextPosition(ShowcaseView.ABOVE_SHOWCASE);
    }

    /**
     * Starts submission: shows the progress dialog, loads the pending rows and posts one
     * ImageValidation request. The request carries SubCategoryCount and a DataCapturingDetails
     * array of category and sub-category ids, one entry per row in list order.
     */
    public void submitCategory() {
        progressDialog.show();

        photoDetailsSubmit = new ArrayList<>();
        photoDetailsSubmit = masterDb.getPhotoDetailsSubmit();
        // Both rounds post to the same SaveSchoolDetails endpoint; the Flag field tells them
        // apart.
        final String finalurl = Common.getUrl() + "SaveSchoolDetails";
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("Flag", "ImageValidation");
            jsonObject1.put("IMEINo", Common.getIMEI());
            jsonObject1.put("Version", Common.getVersion());
            jsonObject1.put("Created_By", Common.getIMEI());

            jsonObject1.put("SchoolID", Common.getSchoolId());
            jsonObject1.put("LocationID", Common.getLocationID());
            jsonObject1.put("SubCategoryCount", photoDetailsSubmit.size());

            // category / sub-category pairs to validate
            JSONArray jsonArray = new JSONArray();

            for (int i = 0; i < photoDetailsSubmit.size(); i++) {
                JSONObject jsonObject2 = new JSONObject();

                jsonObject2.put("CategoryID", photoDetailsSubmit.get(i).get("CAT_ID"));
                jsonObject2.put("SubCategoryID", photoDetailsSubmit.get(i).get("SUB_CAT_ID"));

                jsonArray.put(jsonObject2);

            }
            jsonObject1.put("DataCapturingDetails", jsonArray);

            hitService1(finalurl, jsonObject1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Second round, called by getParse1 after validation passes. Counters are reset before any
     * request is queued, so getParse compares counts from this round only. Rows are reloaded from
     * MasterDB and one request is posted per row.
     */
    public void submitImageData() {
        sentCount = 0;
        successCount = 0;
        failureCount = 0;
        photoDetailsSubmit = masterDb.getPhotoDetailsSubmit();
        for (int i = 0; i < photoDetailsSubmit.size(); i++) {
            String finalurl = Common.getUrl() + "SaveSchoolDetails";
            JSONObject jsonObject1 = new JSONObject();
            try {
                jsonObject1.put("Flag", "ImageCapturing");
                jsonObject1.put("IMEINo", Common.getIMEI());
                jsonObject1.put("Version", Common.getVersion());
                jsonObject1.put("Created_By", Common.getIMEI());

                jsonObject1.put("SchoolID", Common.getSchoolId());
                jsonObject1.put("LocationID", Common.getLocationID());
                jsonObject1.put("CategoryID", photoDetailsSubmit.get(i).get("CAT_ID"));
                jsonObject1.put("SubCategoryID", photoDetailsSubmit.get(i).get("SUB_CAT_ID"));
                jsonObject1.put("Image1Name", photoDetailsSubmit.get(i).get("IMAGE1"));
                jsonObject1.put("Image1CapturedDate", photoDetailsSubmit.get(i).get("DATETIME1"));
                jsonObject1.put("Latitude1", photoDetailsSubmit.get(i).get("LAT1"));
                jsonObject1.put("Longitude1", photoDetailsSubmit.get(i).get("LONG1"));
                jsonObject1.put("Accuracy1", photoDetailsSubmit.get(i).get("ACCURACY1"));
                // A row whose second image is null or empty sends Image2Name NA with empty date,
                // location and accuracy fields.
                if ((photoDetailsSubmit.get(i).get("IMAGE2")) != null && !((photoDetailsSubmit.get(i).get("IMAGE2")).equals(""))) {
                    jsonObject1.put("Image2Name", photoDetailsSubmit.get(i).get("IMAGE2"));
                    jsonObject1.put("Image2CapturedDate", photoDetailsSubmit.get(i).get("DATETIME2"));
                    jsonObject1.put("Latitude2", photoDetailsSubmit.get(i).get("LAT2"));
                    jsonObject1.put("Longitude2", photoDetailsSubmit.get(i).get("LONG2"));
                    jsonObject1.put("Accuracy2", photoDetailsSubmit.get(i).get("ACCURACY2"));
                } else {
                    jsonObject1.put("Image2Name", "NA");
                    jsonObject1.put("Image2CapturedDate", "");
                    jsonObject1.put("Latitude2", "");
                    jsonObject1.put("Longitude2", "");
                    jsonObject1.put("Accuracy2", "");
                }

                // Joined with carets in the same order that getParse splits a Status: for type
                // Roof, CAT_ID 3 and SUB_CAT_ID 7 this gives Roof^3^7.
                String subCategoryDescription = photoDetailsSubmit.get(i).get("type") + "^" + photoDetailsSubmit.get(i).get("CAT_ID") + "^" + photoDetailsSubmit.get(i).get("SUB_CAT_ID");
                jsonObject1.put("CategoryDescription", subCategoryDescription);

                hitService(finalurl, jsonObject1);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            sentCount++;
        }
    }

    /**
     * Shows the custom result dialog. Styling and the button action depend only on msg containing
     * Success or success, not on the title. A matching msg gets green colors, the success icon,
     * and an OK that opens MainActivity and finishes this activity. Any other msg gets the failure
     * icon, and its button only dismisses.
     */
    public void successMsg(String title, final String msg, String okMsg) {

        Typeface type = Typeface.createFromAsset(this.getAssets(), "fonts/times.ttf");
        dialog = new CustomAlert().showSuccessFailureAlert(this, type, title, msg, okMsg);
        FrameLayout frameLayout = (FrameLayout) dialog.findViewById(R.id.frame_sf);
        ImageView success_failure_icon = (ImageView) dialog.findViewById(R.id.icon_sf);
        TextView success_failure_title = (TextView) dialog.findViewById(R.id.title_sf);
        TextView success_failure_content = (TextView) dialog.findViewById(R.id.content_sf);
        final Button success_failure_button = (Button) dialog.findViewById(R.id.button_sf);


        if ((msg.contains("Success")) || (msg.contains("success"))) {
            frameLayout.setBackgroundColor(getResources().getColor(R.color.success));
            success_failure_icon.setImageDrawable(getResources().getDrawable(R.drawable.success_icon));
            success_failure_title.setTextColor(getResources().getColor(R.color.success));
            success_failure_content.setText(msg);
            success_failure_button.setBackgroundColor(getResources().getColor(R.color.success));

        } else {
            success_failure_icon.setBackgroundResource(R.drawable.submit_fail);
            success_failure_content.setText(msg);
        }
        Button ok = (Button) dialog.findViewById(R.id.button_sf);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                if ((msg.contains("Success")) || (msg.contains("success"))) {
                    Intent intent = new Intent(DetailsActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Returns true only when each mandatory category has its captures. Category rows use index 0
     * as id, 1 as name and 3 as the mandatory flag. Sub-category rows use 0 as category id, 2 as
     * id, 3 as name and 5 as the mandatory flag. With no mandatory category (or an empty list) it
     * returns true.
     */
    public boolean validate() {
        boolean temp = true;
        String det = "";
        ArrayList<ArrayList<String>> tempCategories;
        tempCategories = new ArrayList<ArrayList<String>>();
        tempCategories = Common.getCommonCategoryList();

        ArrayList<ArrayList<String>> tempSubCategories;
        tempSubCategories = new ArrayList<ArrayList<String>>();
        tempSubCategories = Common.getCommonSubCategoryList();

        // For each mandatory category, every sub-category row is checked in turn. The first row
        // that leaves temp false raises the alert and ends the method.
        for (int i = 0; i < Common.getCommonCategoryList().size(); i++) {
            if ((Common.getCommonCategoryList().get(i).get(3)).equalsIgnoreCase("Y")) {//Mandatory cat
                for (int j = 0; j < Common.getCommonSubCategoryList().size(); j++) {
                    // A row of this category: a mandatory sub-category needs a captured row with
                    // the same CAT_ID and SUB_CAT_ID and is named in the alert, and an optional
                    // one passes.
                    if ((Common.getCommonCategoryList().get(i).get(0)).equalsIgnoreCase(Common.getCommonSubCategoryList().get(j).get(0))) {//matching cat-id
                        if ((Common.getCommonSubCategoryList().get(j).get(5)).equalsIgnoreCase("Y")) {//Mandatory SubCat
                            det = " of " + Common.getCommonSubCategoryList().get(j).get(3);
                            temp = false;
                            for (int k = 0; k < Common.getDataArray().size(); k++) {
                                if ((Common.getCommonSubCategoryList().get(j).get(0)).equals(Common.getDataArray().get(k).get("CAT_ID")) &&
                                        (Common.getCommonSubCategoryList().get(j).get(2)).equals(Common.getDataArray().get(k).get("SUB_CAT_ID"))) {
                                    temp = true;

                                }
                            }
                        } else {
                            temp = true;
                        }
                    } else {
                        // A row of any other category passes only if this category has at least
                        // one captured row of any sub-category. For mandatory category 1 with no
                        // capture at all, the first such row fails with an alert naming only the
                        // category.
                        temp = false;
                        det = "";
                        for (int k = 0; k < Common.getDataArray().size(); k++) {
                            if ((Common.getCommonCategoryList().get(i).get(0)).equals(Common.getDataArray().get(k).get("CAT_ID"))) {
                                temp = true;

                            }
                        }
                    }

                    // Example: mandatory category 1 with mandatory sub-category 10 and no data row
                    // of CAT_ID 1 and SUB_CAT_ID 10 gives an alert of the form "Please capture
                    // photos which are mandatory for <category name> of <sub-category name>".
                    if (!temp) {

                        AlertUser("Please capture photos which are mandatory for " + Common.getCommonCategoryList().get(i).get(1) + det);
                        break;
                    }
                }
                // A mandatory category with no sub-category rows skips the inner loop and leaves
                // temp true, so it passes.
                if (!temp) {
                    return temp;
                }
            }
        }

        return temp;
    }

}
