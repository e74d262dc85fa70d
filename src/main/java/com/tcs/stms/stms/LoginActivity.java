/*
 * Runs sign-in for the app. It collects a user name and password and checks them against the
 * ValidateFEDetails endpoint through Volley. It then writes the role-specific records from the
 * reply into MasterDB and Common, and opens the screen that matches the returned role. Some user
 * names first fetch a phase list through validate and parseJson1, and the phase picked in the
 * DataAdapter dialog is sent later by login. Other names go straight to login and parseJson. The
 * typed credentials and a one-time screen-lock choice are kept in the "security" preferences, so a
 * later launch can hide the form, ask for the device credential and continue in onActivityResult.
 * With no network the form falls back to MasterDB.checkUser. onCreate also starts a chain of
 * runtime permission requests that onRequestPermissionsResult carries on, one permission at a
 * time.
 */
package com.tcs.stms.stms;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.tcs.stms.CPMGreivance.SupplierDashboard;
import com.tcs.stms.CRP.CRPDashboard;
import com.tcs.stms.DB.MasterDB;
import com.tcs.stms.Inspection.InspectionDashboard;
import com.tcs.stms.QualityControl.QCDashboard;
import com.tcs.stms.R;
import com.tcs.stms.RMSA.RMSADashboard;
import com.tcs.stms.SMF.EADashboard;
import com.tcs.stms.SandSupplier.SandSupplierDashboard;
import com.tcs.stms.StockMonitoring.FLOMaterialsActivity;
import com.tcs.stms.StockMonitoring.GLO.GLOMainActivity;
import com.tcs.stms.StockMonitoring.SLO.SLODisplayActivity;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.helper.RequestSingleton;
import com.tcs.stms.ixtevo.IxtevoListActivity;
import com.tcs.stms.nedu.NeduStartActivity;
import com.tcs.stms.socialAudit.AuditSchoolListActivity;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.util.ApiHelper;
import app.support.ContextHelper;

/**
 * The activity keeps its whole login state in instance fields. user_name and passkey are read by
 * login, validate, parseJson and onActivityResult. The lists are rebuilt on each successful parse.
 * The dialog field is reassigned by every error alert, so its click listener always dismisses the
 * most recently shown alert.
 */
public class LoginActivity extends AppCompatActivity{

    /**
     * The two input fields. parseJson's first-login dialog reads them again to save the
     * credentials, and the error handlers clear them.
     */
    private EditText username, password;
    private Button loginbtn,tryAgainButton;
    private TextView logintv;
    private TextView tryAgainText;
    /**
     * userName and pass are copied from user_name and passkey only once the server reports
     * SUCCESS. They are then written into each school row and into the user details row stored in
     * MasterDB.
     */
    private String userName;
    private String pass;
    /**
     * dialog holds whichever CustomAlert is currently shown by the error and exit handlers.
     * dialogPhase is the phase picker built in parseJson1; the DataAdapter row click dismisses it.
     */
    private Dialog dialog,dialogPhase;
    private RelativeLayout loginLo;
    /**
     * Created in onCreate. checkUpdate, startUpdateFlow, resumeInProgressUpdate and onResume all
     * use it, so none of them may run before onCreate.
     */
    private AppUpdateManager appUpdateManager;
    /**
     * Request code for the immediate update flow. onActivityResult tells update results apart from
     * device-credential results by this value.
     */
    private static final int IMMEDIATE_APP_UPDATE_REQ_CODE = 123;
    /**
     * Built in onCreate as a non-cancelable "Please wait.." dialog. The Volley callbacks dismiss
     * it only while it is showing and the activity is not finishing.
     */
    private ProgressDialog progressDialog;
    private TextView version;
    public boolean flag = false;
    /**
     * imageUrl receives the LinkName1 value of a successful login reply and is passed to Common.
     * stPwd is refreshed with the password text on every validateLogin call.
     */
    private String imageUrl = "",stPwd;
    /**
     * Local database wrapper, created in onCreate. parseJson writes every downloaded list through
     * it, and the offline login branch reads from it.
     */
    private MasterDB masterDB;
    /**
     * Set from the reply's "Status" key by both parsers. When the key is absent optString yields
     * an empty string, so the SUCCESS check fails and Alert shows that empty text.
     */
    private String status;
    /**
     * Adapter for the phase list dialog. It reads phaseDetails directly rather than its own
     * backing list.
     */
    public DataAdapter dataAdapter;

    /**
     * Each list holds one inner ArrayList<String> per JSON record. Column positions are fixed by
     * the order of the add calls in parseJson, and MasterDB's insert methods receive these lists
     * as built.
     */
    private ArrayList<ArrayList<String>> workClosureList, qualityWorkStatus, qualityControlDetails, rwsWsList, rwsWorkTypeList, rwsProgressList, acrSanctionList, indentList, indentSpinnerList, cementDetails, schoolDetails, categoryMaster, materialDetails, workDetails, cementSchoolDetails, sandDetails, socialAuditCheckList,sandTripDetails, phaseDetails,supplierMandals, supplierDistricts;

    /**
     * Accepted by onActivityResult alongside request code 200 as a device-credential result.
     */
    public static final int RESULT_ENABLE = 1;
    public ConnectivityManager connectivity;
    /**
     * Read from the "security" preferences in onCreate. When true, the form is hidden and the
     * device credential prompt is started instead.
     */
    public boolean deviceSecurity;
    /**
     * KeyguardManager obtained in onCreate. isPassOrPinSet and doesDeviceHaveSecuritySetup
     * dereference it, so they require onCreate to have run first.
     */
    public KeyguardManager km;
    /**
     * passkey and user_name start with the values saved in the "security" preferences, or an empty
     * string if none were saved. The login button overwrites them with the typed text, and both
     * request builders send them.
     */
    public String passkey = null;
    public String user_name = null;
    /**
     * Request code for the confirm-device-credential intent. onActivityResult compares against the
     * literal 200, which equals this value.
     */
    public final int INTENT_AUTHENTICATE = 200 ;
    /**
     * When true, onResume finishes the activity before any update check runs.
     */
    public boolean flag1 = false;

    /**
     * Hashes the platform-default byte encoding of input with SHA-256 and returns the digest as
     * lowercase hex. It returns null if the algorithm is unavailable, and a null input throws
     * NullPointerException.
     */
    public static String getSHA256(String input)
    {
        String toReturn = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(input.getBytes());
            // Signum 1 makes BigInteger read the digest as a positive number. toString(16) drops
            // leading zero nibbles, so a digest whose first byte is 0x0A yields a string that
            // starts with "a" rather than "0a".
            toReturn = new BigInteger(1,digest.digest()).toString(16);
            // Prepends "0" one at a time while the hex text is shorter than 32 characters. A
            // 30-character result becomes 32 characters; anything already 32 or longer is left as
            // it is.
            while (toReturn.length() < 32) {
                toReturn = "0" + toReturn;
            }
        }
        catch (NoSuchAlgorithmException e)
        {
            // The exception is only printed; toReturn stays null and is returned as such.
            System.out.println("Exception thrown"
                    + " for incorrect algorithm: " + e);
        }

        return toReturn;
    }

    /**
     * Asks Play Core for the current update info and passes it to handleAvailableUpdate when the
     * task succeeds. A failed task has no listener, so nothing happens in that case.
     */
    private void checkUpdate() {
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(this::handleAvailableUpdate);
    }

    /**
     * Returns KeyguardManager.isDeviceSecure, which is true when a PIN, pattern or password
     * protects the device. The method only reads state and does not lock anything.
     */
    private boolean isDeviceLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean deviceSecure = keyguardManager.isDeviceSecure();

        return deviceSecure;

    }
    /**
     * Returns true exactly once per install. The first call finds no "RanBefore" key in the "data"
     * preferences, stores true and returns true, and every later call returns false. Because the
     * flag is written on that first check, the choice dialog in parseJson is offered only once,
     * even if it is dismissed without a choice.
     */
    private boolean isFirstTime()
    {
        SharedPreferences sharedPref = getSharedPreferences("data", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        boolean ranBefore = sharedPref.getBoolean("RanBefore", false);
        if (!ranBefore) {
            editor.putBoolean("RanBefore", true);
            editor.apply();
        }
        return !ranBefore;
    }
    /**
     * Uses the km field rather than the context argument, so km must already be set by onCreate.
     */
    private boolean isPassOrPinSet(Context context) {
        return km.isKeyguardSecure();
    }
    /**
     * Reads the LOCK_PATTERN_ENABLED secure setting. A value of 1 means a pattern lock is on, and
     * a missing setting is treated as no pattern.
     */
    private static boolean isPatternSet(Context context) {
        ContentResolver cr = context.getContentResolver();
        try {
            int lockPatternEnable = Settings.Secure.getInt(cr, Settings.Secure.LOCK_PATTERN_ENABLED);
            return lockPatternEnable == 1;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }
    /**
     * Handles the reply to a LOGIN request. On SUCCESS it stores the header values in Common and
     * rebuilds every role-specific list from its JSON array. It then inserts the lists into
     * MasterDB and, only if all the checked inserts succeed, opens the role's screen (the first
     * successful login asks for a login method first). A non-success status shows that status and
     * clears both fields. Any JSONException, including one from a getString call on a missing key,
     * aborts before the remaining inserts and shows its message.
     */
    private void parseJson(final String jsonResponse) {
        try {
            JSONObject jsonObj = new JSONObject(jsonResponse);
            status = jsonObj.optString("Status");
            // The comparison ignores case, so "Success" and "SUCCESS" are treated alike. Any other
            // value, including an empty one, goes to the else branch.
            if (status.equalsIgnoreCase("SUCCESS")) {

                // role decides which arrays are parsed and inserted, and which screen opens. phase
                // is used only by the HM routing test and is appended to work closure rows.
                String role = jsonObj.optString("Role");
                String phase = jsonObj.optString("SCH_Phase");
                String nabard = jsonObj.optString("IS_NABARD_SMART_TV");
                String tbf = jsonObj.optString("ENABLE_TEO_FUND");

                imageUrl = jsonObj.optString("LinkName1");
                Common.setImageUrl(imageUrl);
                Common.setRole(role);
                Common.setSchPhase(phase);
                Common.setNabardSmartTv(nabard);
                Common.setTeoFund(tbf);
                // Every list is replaced here, so rows from an earlier login attempt in the same
                // activity never leak into this insert. The lists stay empty for roles whose
                // arrays are skipped below.
                schoolDetails = new ArrayList<>();
                categoryMaster = new ArrayList<>();
                materialDetails = new ArrayList<>();
                indentList = new ArrayList<>();
                indentSpinnerList = new ArrayList<>();
                acrSanctionList = new ArrayList<>();
                workDetails = new ArrayList<>();
                cementDetails = new ArrayList<>();
                cementSchoolDetails = new ArrayList<>();
                sandDetails = new ArrayList<>();
                sandTripDetails = new ArrayList<>();
                rwsWsList = new ArrayList<>();
                rwsProgressList = new ArrayList<>();
                rwsWorkTypeList = new ArrayList<>();
                socialAuditCheckList = new ArrayList<>();
                workClosureList = new ArrayList<>();
                qualityControlDetails = new ArrayList<>();
                qualityWorkStatus = new ArrayList<>();
                supplierDistricts = new ArrayList<>();
                supplierMandals = new ArrayList<>();
                // The credentials saved in the fields by the button or onActivityResult become the
                // values stored with this session.
                pass = passkey;
                userName = user_name;
                Common.setUserName(userName);
                Common.getUserName();

                // optJSONArray returns null when the key is absent or is not an array. The loop
                // condition below then runs zero times instead of throwing.
                JSONArray array = jsonObj.optJSONArray("FE_School_Details");

                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject SchoolDetails = array.getJSONObject(i);

                    // Every school row has 33 columns whatever the role: indexes 0–12 school and
                    // work fields, 13 the user name, 14–22 nine amount fields, 23 the role, 24–27
                    // location, distance and checklist status, 28–29 TEO fields, and 30–32
                    // project, category and capture flag. For example, the role is always read at
                    // index 23.
                    ArrayList<String> tempList = new ArrayList<>();
                    tempList.add(SchoolDetails.optString("UidCode"));
                    tempList.add(SchoolDetails.optString("SchoolName"));
                    tempList.add(SchoolDetails.optString("DistrictName"));
                    tempList.add(SchoolDetails.optString("MandalName"));
                    tempList.add(SchoolDetails.optString("VillageName"));
                    tempList.add(SchoolDetails.optString("Stage"));
                    tempList.add(SchoolDetails.optString("WorkCode"));
                    tempList.add(SchoolDetails.optString("WorkTypeName"));
                    tempList.add(SchoolDetails.optString("SubTypeCode"));
                    tempList.add(SchoolDetails.optString("SubTypeName"));
                    tempList.add(SchoolDetails.optString("CaptureType"));
                    tempList.add(SchoolDetails.optString("CaptureStatus"));
                    tempList.add(SchoolDetails.optString("PhotoOrder"));
                    tempList.add(userName);

                    // These Common values are overwritten on each iteration, so after the loop
                    // they hold the last school's values. With an empty array they keep whatever
                    // was set earlier.
                    Common.setSchoolName(SchoolDetails.optString("SchoolName"));
                    Common.setSchoolID(SchoolDetails.optString("UidCode"));
                    Common.setMandalName(SchoolDetails.optString("MandalName"));
                    Common.setMax_Difference_Bill(SchoolDetails.optString("Max_Difference_Bill"));
                    Common.setMax_Bill_Amount(SchoolDetails.optString("MAX_BILL_AMOUNT"));
                    // EA replies fill the nine amount columns with empty strings. This keeps the
                    // role at index 23 and every later column at the same position for all roles.
                    if(role.equalsIgnoreCase("EA")){
                        tempList.add("");
                        tempList.add("");
                        tempList.add("");
                        tempList.add("");
                        tempList.add("");
                        tempList.add("");
                        tempList.add("");
                        tempList.add("");
                        tempList.add("");
                    }else {
                        tempList.add(SchoolDetails.optString("BalanceAmount"));
                        tempList.add(SchoolDetails.optString("CashLimit"));
                        tempList.add(SchoolDetails.optString("SanctionedAmount"));
                        tempList.add(SchoolDetails.optString("PhotoOrder"));
                        tempList.add(SchoolDetails.optString("TotalAmountRaised"));
                        tempList.add(SchoolDetails.optString("CPM_Bills"));
                        tempList.add(SchoolDetails.optString("Cement_Bills"));
                        tempList.add(SchoolDetails.optString("Mat_Bills"));
                        tempList.add(SchoolDetails.optString("Sand_Bills"));
                    }
                    tempList.add(role);
                    Common.setRole(role);
                    tempList.add(SchoolDetails.optString("Latitude"));
                    tempList.add(SchoolDetails.optString("Longitude"));
                    tempList.add(SchoolDetails.optString("Distance"));
                    tempList.add(SchoolDetails.optString("CheckListStatus"));
                    // The same padding rule applies here: two empty strings for EA keep
                    // ProjectName, Category and IsCaptured at indexes 30–32.
                    if(role.equalsIgnoreCase("EA")){
                        tempList.add("");
                        tempList.add("");
                    }else {
                        tempList.add(SchoolDetails.optString("TEO_Bills"));
                        tempList.add(SchoolDetails.optString("TEO_FUND"));
                    }
                    tempList.add(SchoolDetails.optString("ProjectName"));
                    tempList.add(SchoolDetails.optString("Category"));
                    tempList.add(SchoolDetails.optString("IsCaptured"));
                    schoolDetails.add(tempList);
                }
                // Only SA logins build the social audit checklist. Each row has 25 columns: 10
                // primary input fields, three columns fixed to "N" at indexes 10–12, eight
                // second-input fields, three required flags, and the user name last.
                if (role.equalsIgnoreCase("SA")) {
                    JSONArray jsonArray = jsonObj.optJSONArray("SACheckListDetails");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            ArrayList<String> tempList1 = new ArrayList<>();
                            tempList1.add(jsonObject.optString("CategoryID"));
                            tempList1.add(jsonObject.optString("CategoryName"));
                            tempList1.add(jsonObject.optString("InputType"));
                            tempList1.add(jsonObject.optString("InputDigits"));
                            tempList1.add(jsonObject.optString("MaxLength"));
                            tempList1.add(jsonObject.optString("MinValue"));
                            tempList1.add(jsonObject.optString("MaxValue"));
                            tempList1.add(jsonObject.optString("Hint"));
                            tempList1.add(jsonObject.optString("IsInputMandatory"));
                            tempList1.add(jsonObject.optString("IsInputRequired"));
                            tempList1.add("N");
                            tempList1.add("N");
                            tempList1.add("N");
                            tempList1.add(jsonObject.optString("InputType_2"));
                            tempList1.add(jsonObject.optString("InputDigits_2"));
                            tempList1.add(jsonObject.optString("MaxLength_2"));
                            tempList1.add(jsonObject.optString("MinValue_2"));
                            tempList1.add(jsonObject.optString("MaxValue_2"));
                            tempList1.add(jsonObject.optString("Hint_2"));
                            tempList1.add(jsonObject.optString("IsInputMandatory_2"));
                            tempList1.add(jsonObject.optString("IsInputRequired_2"));
                            tempList1.add(jsonObject.optString("IsRadioRequired"));
                            tempList1.add(jsonObject.optString("IsRemarksRequired"));
                            tempList1.add(jsonObject.optString("IsGradeRequired"));
                            tempList1.add(userName);
                            socialAuditCheckList.add(tempList1);
                        }
                    }
                }
                // Materials are parsed for every role. Columns 4–6 are empty strings between the
                // type and Max_Rate, so each row has 10 columns.
                JSONArray jsonArray1 = jsonObj.optJSONArray("Materials");
                if (jsonArray1 != null) {
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(i);


                        ArrayList<String> tempList3 = new ArrayList<>();
                        tempList3.add(jsonObject1.optString("School_ID"));
                        tempList3.add(jsonObject1.optString("Material_ID"));
                        tempList3.add(jsonObject1.optString("Material_Name"));
                        tempList3.add(jsonObject1.optString("Material_Type"));
                        tempList3.add("");
                        tempList3.add("");
                        tempList3.add("");
                        tempList3.add(jsonObject1.optString("Max_Rate"));
                        tempList3.add(jsonObject1.optString("Validate_Rate"));
                        tempList3.add(jsonObject1.optString("Max_GST"));
                        materialDetails.add(tempList3);
                    }
                }
                // HM only. getString throws JSONException when a key is missing, which ends
                // parseJson in its catch block before any MasterDB insert has run.
                if(role.equalsIgnoreCase("HM")){
                    JSONArray bAinfoArray = jsonObj.optJSONArray("Material_Bills_Categories");
                    if (bAinfoArray != null) {
                        for (int i = 0; i < bAinfoArray.length(); i++) {
                            JSONObject bAinfo = bAinfoArray.getJSONObject(i);
                            ArrayList<String> bAList = new ArrayList<>();
                            bAList.add(bAinfo.getString("CategoryCode"));
                            bAList.add(bAinfo.getString("CategoryName"));
                            bAList.add(bAinfo.getString("SchoolID"));
                            bAList.add(bAinfo.getString("SubCategoryCode"));
                            bAList.add(bAinfo.getString("SubCategoryName"));
                            bAList.add(bAinfo.getString("SubWorkID"));
                            bAList.add(bAinfo.getString("SubWorkName"));
                            workDetails.add(bAList);
                        }
                    }
                }
                // HM and FE logins get indent limits (17 columns), indent spinner entries (6
                // columns) and work closure rows.
                if(role.equalsIgnoreCase("HM") || role.equalsIgnoreCase("FE")){
                    JSONArray indentsArray = jsonObj.optJSONArray("IndentslimitsDetails");
                    if (indentsArray != null) {
                        for (int i = 0; i < indentsArray.length(); i++) {
                            ArrayList<String> indentList1 = new ArrayList<>();
                            JSONObject jsonObject = indentsArray.getJSONObject(i);
                            indentList1.add(jsonObject.optString("CATEGORY_CODE"));
                            indentList1.add(jsonObject.optString("CATEGORY_NAME"));
                            indentList1.add(jsonObject.optString("SUB_CATEGORY_CODE"));
                            indentList1.add(jsonObject.optString("SUB_CATEGORY_NAME"));
                            indentList1.add(jsonObject.optString("INPUT_TYPE"));
                            indentList1.add(jsonObject.optString("INPUT_ALLOWED_VALUES"));
                            indentList1.add(jsonObject.optString("MAXIMUM_SIZE"));
                            indentList1.add(jsonObject.optString("MINIMUM_SIZE"));
                            indentList1.add(jsonObject.optString("MAXIMUM_VALUE"));
                            indentList1.add(jsonObject.optString("IS_MANDATORY"));
                            indentList1.add(jsonObject.optString("HINT"));
                            indentList1.add(jsonObject.optString("SCHOOL_CATEGORY"));
                            indentList1.add(jsonObject.optString("UDISECode"));
                            indentList1.add(jsonObject.optString("SCHOOL_NAME"));
                            indentList1.add(jsonObject.optString("INDENT_VALUE"));
                            indentList1.add(jsonObject.optString("PULL_BACK"));
                            indentList1.add(jsonObject.optString("PROJECT_NAME"));
                            indentList.add(indentList1);
                        }
                    }
                    JSONArray indentsSpinnerArray = jsonObj.optJSONArray("IndentsSpinnerDetails");
                    if (indentsSpinnerArray != null) {
                        for (int i = 0; i < indentsSpinnerArray.length(); i++) {
                            ArrayList<String> indentSpinnerList1 = new ArrayList<>();
                            JSONObject jsonObject = indentsSpinnerArray.getJSONObject(i);
                            indentSpinnerList1.add(jsonObject.optString("CATEGORY_CODE"));
                            indentSpinnerList1.add(jsonObject.optString("CATEGORY_NAME"));
                            indentSpinnerList1.add(jsonObject.optString("SUB_CATEGORY_CODE"));
                            indentSpinnerList1.add(jsonObject.optString("SUB_CATEGORY_NAME"));
                            indentSpinnerList1.add(jsonObject.optString("HINT"));
                            indentSpinnerList1.add(jsonObject.optString("UDISECode"));
                            indentSpinnerList.add(indentSpinnerList1);
                        }
                    }
                    JSONArray workClosureArray = jsonObj.optJSONArray("WorkClosureDetails");
                    if (workClosureArray != null) {
                        for (int i = 0; i < workClosureArray.length(); i++) {
                            ArrayList<String> workClosureList1 = new ArrayList<>();
                            JSONObject jsonObject = workClosureArray.getJSONObject(i);
                            workClosureList1.add(jsonObject.optString("SchoolID"));
                            workClosureList1.add(jsonObject.optString("SchoolName"));
                            workClosureList1.add(jsonObject.optString("WorkID"));
                            workClosureList1.add(jsonObject.optString("WorkName"));
                            // A work closure row is kept only when getImageDataWC returns an empty
                            // list for its school and work IDs. Kept rows get role and phase
                            // appended, giving 6 columns; rows with stored data are dropped.
                            ArrayList<ArrayList<String>> wclist = masterDB.getImageDataWC(workClosureList1);
                            if(wclist.size()==0) {
                                workClosureList1.add(role);
                                workClosureList1.add(phase);
                                workClosureList.add(workClosureList1);
                            }
                        }
                    }
                }
                // Quality control data for FE, DEE, AEE, MEO and EE. Every field uses getString,
                // so one missing key aborts the whole parse through the JSONException handler.
                if (role.equalsIgnoreCase("FE") || role.equalsIgnoreCase("DEE") || role.equalsIgnoreCase("AEE") || role.equalsIgnoreCase("MEO")|| role.equalsIgnoreCase("EE")) {
                    JSONArray jsonArray2 = jsonObj.optJSONArray("QCInspectionDetails");
                    if (jsonArray2 != null) {
                        for (int i = 0; i < jsonArray2.length(); i++) {
                            JSONObject jsonObject = jsonArray2.getJSONObject(i);
                            ArrayList<String> tempList4 = new ArrayList<>();
                            tempList4.add(jsonObject.getString("SchoolID"));
                            tempList4.add(jsonObject.getString("SchoolName"));
                            tempList4.add(jsonObject.getString("WorkCode"));
                            tempList4.add(jsonObject.getString("WorkName"));
                            tempList4.add(jsonObject.getString("Latitude"));
                            tempList4.add(jsonObject.getString("Longitude"));
                            tempList4.add(jsonObject.getString("AssignWeekStartDate"));
                            tempList4.add(jsonObject.getString("AssignWeekEndDate"));
                            tempList4.add(jsonObject.getString("InspectionDay"));
                            qualityControlDetails.add(tempList4);
                        }
                    }
                    JSONArray JArrayChapter3 = jsonObj.optJSONArray("QCIWorkStatus");
                    if (JArrayChapter3 != null) {
                        for (int i = 0; i < JArrayChapter3.length(); i++) {
                            JSONObject objectChapter3 = JArrayChapter3.getJSONObject(i);
                            ArrayList<String> qCWorkStatus = new ArrayList<>();
                            qCWorkStatus.add(objectChapter3.getString("WorkStatusID"));
                            qCWorkStatus.add(objectChapter3.getString("WorkStatusName"));
                            qualityWorkStatus.add(qCWorkStatus);
                        }
                    }
                    // A ("-1", "Select Status") entry is put at index 0, ahead of the server's
                    // statuses. It is added even when QCIWorkStatus is absent, so the list handed
                    // to Common always has at least this entry.
                    ArrayList<String> qCWorkStatus = new ArrayList<>();
                    qCWorkStatus.add("-1");
                    qCWorkStatus.add("Select Status");
                    qualityWorkStatus.add(0, qCWorkStatus);
                    Common.setQualityWorkList(qualityWorkStatus);
                }

                // Row order is name, password, app version, role. The offline branch in onCreate
                // reads index 3 of getUserDetails as the role.
                ArrayList<String> userDetailsList = new ArrayList<>();
                userDetailsList.add(userName);
                userDetailsList.add(pass);
                userDetailsList.add(Common.getVersion());
                userDetailsList.add(Common.getRole());

                // The contains checks scan the raw reply text for the key name; optJSONArray and
                // the length check decide whether there are rows. These four HM inserts run
                // straight away, and a failure shows an alert but does not stop the login or enter
                // the combined check below.
                if (role.equalsIgnoreCase("HM")) {
                    if(jsonResponse.contains("CementDetails")){
                        JSONArray cementDetailsArray = jsonObj.optJSONArray("CementDetails");
                        if (cementDetailsArray != null && cementDetailsArray.length() > 0) {
                            for (int i = 0; i < cementDetailsArray.length(); i++) {
                                JSONObject cementDetailsObject = cementDetailsArray.getJSONObject(i);
                                ArrayList<String> cement = new ArrayList<>();
                                cement.add(cementDetailsObject.optString("DeliveryUDISECode"));
                                cement.add(cementDetailsObject.optString("IndentNumber"));
                                cement.add(cementDetailsObject.optString("IndentQuantity"));
                                cement.add(cementDetailsObject.optString("BagRate"));
                                cement.add(cementDetailsObject.optString("Amount"));
                                cement.add(cementDetailsObject.optString("Balance_Qty"));
                                cement.add(cementDetailsObject.optString("Received_Qty"));

                                cementDetails.add(cement);
                            }
                            // Starts true so only a failed insert triggers the alert. With at
                            // least one array element there is at least one row, so the insert is
                            // attempted.
                            boolean cementData = true;
                            if (cementDetails.size() > 0) {
                                cementData = masterDB.insertCementDetails(cementDetails);
                            }
                            if (!cementData) {
                                Alert("Cement Data not inserted properly.");
                            }
                        }
                    }
                    if(jsonResponse.contains("CementSchoolDetails")){
                        JSONArray cementSchoolDetailsArray = jsonObj.optJSONArray("CementSchoolDetails");
                        if (cementSchoolDetailsArray != null && cementSchoolDetailsArray.length() > 0) {
                            for (int i = 0; i < cementSchoolDetailsArray.length(); i++) {
                                JSONObject cementSchoolObject = cementSchoolDetailsArray.getJSONObject(i);
                                ArrayList<String> cementSchool = new ArrayList<>();
                                cementSchool.add(cementSchoolObject.optString("DeliveryUDISECode"));
                                cementSchool.add(cementSchoolObject.optString("UDISECode"));
                                cementSchool.add(cementSchoolObject.optString("IndentNumber"));
                                cementSchool.add(cementSchoolObject.optString("QuatityRaised"));
                                cementSchool.add(cementSchoolObject.optString("Balance_Qty"));
                                cementSchool.add(cementSchoolObject.optString("Received_Qty"));
                                cementSchool.add(cementSchoolObject.optString("SchoolName"));
                                cementSchoolDetails.add(cementSchool);
                            }
                            // Same pattern as the cement insert: one row per array element, and an
                            // alert only if insertCementSchoolDetails returns false.
                            boolean cementSchoolData = true;
                            if (cementSchoolDetails.size() > 0) {
                                cementSchoolData = masterDB.insertCementSchoolDetails(cementSchoolDetails);
                            }
                            if (!cementSchoolData) {
                                Alert("Cement School Data not inserted properly.");
                            }
                        }
                    }
                    if(jsonResponse.contains("SandDetails")){
                        JSONArray sandDetailsArray = jsonObj.optJSONArray("SandDetails");
                        if (sandDetailsArray != null && sandDetailsArray.length() > 0) {
                            for (int i = 0; i < sandDetailsArray.length(); i++) {
                                JSONObject sandDetailsObject = sandDetailsArray.getJSONObject(i);
                                ArrayList<String> sand = new ArrayList<>();
                                sand.add(sandDetailsObject.optString("DeliveryUDISECode"));
                                sand.add(sandDetailsObject.optString("IndentNumber"));
                                sand.add(sandDetailsObject.optString("IndentDate"));
                                sand.add(sandDetailsObject.optString("NoofTrips"));
                                sand.add(sandDetailsObject.optString("TripsAmount"));
                                sand.add(sandDetailsObject.optString("IndentQuantity"));

                                sandDetails.add(sand);
                            }
                            // One row of six sand values per element. A false return from
                            // insertSandDetails raises its own alert and leaves the rest of the
                            // login running.
                            boolean sandData = true;
                            if (sandDetails.size() > 0) {
                                sandData = masterDB.insertSandDetails(sandDetails);
                            }
                            if (!sandData) {
                                Alert("Sand Data not inserted properly.");
                            }
                        }
                    }
                    if(jsonResponse.contains("SandTripDetails")){
                        JSONArray sandTripDetailsArray = jsonObj.optJSONArray("SandTripDetails");
                        if (sandTripDetailsArray != null && sandTripDetailsArray.length() > 0) {
                            for (int i = 0; i < sandTripDetailsArray.length(); i++) {
                                JSONObject sandTripObject = sandTripDetailsArray.getJSONObject(i);
                                ArrayList<String> sandTrip = new ArrayList<>();
                                sandTrip.add(sandTripObject.optString("DeliveryUDISECode"));
                                sandTrip.add(sandTripObject.optString("IndentNumber"));
                                sandTrip.add(sandTripObject.optString("TransitNumber"));
                                sandTrip.add(sandTripObject.optString("TransitDate"));
                                sandTrip.add(sandTripObject.optString("VehicleNumber"));
                                sandTrip.add(sandTripObject.optString("DeliveredQty"));
                                sandTrip.add(sandTripObject.optString("SandRate"));
                                sandTrip.add(sandTripObject.optString("SandAmount"));
                                sandTrip.add(sandTripObject.optString("TransportationAmount"));
                                sandTrip.add(sandTripObject.optString("TotalAmount"));
                                sandTripDetails.add(sandTrip);
                            }
                            // One row of ten trip values per element. The alert on failure does
                            // not block navigation, because this flag is not part of the combined
                            // check below.
                            boolean sandTripsData = true;
                            if (sandTripDetails.size() > 0) {
                                sandTripsData = masterDB.insertSandTripDetails(sandTripDetails);
                            }
                            if (!sandTripsData) {
                                Alert("Sand Trip Data not inserted properly.");
                            }
                        }
                    }
                }

                // EA only. The four RWS and ACR arrays are read with optJSONObject and optString,
                // so missing fields become empty strings and a missing array leaves its list
                // empty.
                if(role.equalsIgnoreCase("EA")){
                    JSONArray jsonArray = jsonObj.optJSONArray("RWSWS");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            ArrayList<String> rwsWsList1 = new ArrayList<>();
                            rwsWsList1.add(jsonObject.optString("CategoryID"));
                            rwsWsList1.add(jsonObject.optString("CategoryName"));
                            rwsWsList1.add(jsonObject.optString("SubCategoryID"));
                            rwsWsList1.add(jsonObject.optString("SubCategoryName"));
                            rwsWsList1.add(jsonObject.optString("InputType"));
                            rwsWsList1.add(jsonObject.optString("InputDigits"));
                            rwsWsList1.add(jsonObject.optString("MaxValue"));
                            rwsWsList1.add(jsonObject.optString("MinValue"));
                            rwsWsList1.add(jsonObject.optString("MaxLength"));
                            rwsWsList1.add(jsonObject.optString("IsMandatory"));
                            rwsWsList1.add(jsonObject.optString("Hint"));
                            rwsWsList1.add(jsonObject.optString("UDISECode"));
                            rwsWsList1.add(jsonObject.optString("Units"));
                            rwsWsList.add(rwsWsList1);
                        }
                    }
                    JSONArray rwsProgressArray = jsonObj.optJSONArray("RWSPROGRESS");
                    if (rwsProgressArray != null && rwsProgressArray.length() > 0) {
                        for (int i = 0; i < rwsProgressArray.length(); i++) {
                            JSONObject jsonObject = rwsProgressArray.optJSONObject(i);
                            ArrayList<String> rwsList2 = new ArrayList<>();
                            rwsList2.add(jsonObject.optString("SCHOOL_ID"));
                            rwsList2.add(jsonObject.optString("SCHOOL_NAME"));
                            rwsList2.add(jsonObject.optString("PAINTING_WORK"));
                            rwsList2.add(jsonObject.optString("SURFACE_WORK"));
                            rwsList2.add(jsonObject.optString("FLOOR_CLEANING_WORK"));
                            rwsList2.add(jsonObject.optString("LABOUR_CNT"));
                            rwsList2.add(jsonObject.optString("PROGRESS_DATE"));
                            rwsProgressList.add(rwsList2);
                        }
                    }
                    JSONArray jsonArray2 = jsonObj.optJSONArray("RWSWORKTYPE");
                    if (jsonArray2 != null && jsonArray2.length() > 0) {
                        for (int i = 0; i < jsonArray2.length(); i++) {
                            JSONObject jsonObject = jsonArray2.optJSONObject(i);
                            ArrayList<String> rwsList3 = new ArrayList<>();
                            rwsList3.add(jsonObject.optString("SCHOOL_ID"));
                            rwsList3.add(jsonObject.optString("WORK_TYPE_NAME"));
                            rwsList3.add(jsonObject.optString("SUB_TYPE_NAME"));
                            rwsList3.add(jsonObject.optString("DTYPE"));
                            rwsList3.add(jsonObject.optString("Value"));
                            rwsList3.add(jsonObject.optString("Col"));
                            rwsList3.add(jsonObject.optString("CaptureType"));
                            rwsList3.add(jsonObject.optString("IS_CAPTURED"));
                            rwsWorkTypeList.add(rwsList3);
                        }
                    }
                    JSONArray jsonArray3 = jsonObj.optJSONArray("ARCSancDetails");
                    if (jsonArray3 != null && jsonArray3.length() > 0) {
                        for (int i = 0; i < jsonArray3.length(); i++) {
                            JSONObject jsonObject = jsonArray3.optJSONObject(i);
                            ArrayList<String> acrSanctionDetails = new ArrayList<>();
                            acrSanctionDetails.add(jsonObject.optString("SCHOOL_ID"));
                            acrSanctionDetails.add(jsonObject.optString("WORK_TYPE_NAME"));
                            acrSanctionDetails.add(jsonObject.optString("SUB_TYPE_NAME"));
                            acrSanctionDetails.add(jsonObject.optString("Value"));
                            acrSanctionDetails.add(jsonObject.optString("ACRs_Sanctioned"));
                            acrSanctionDetails.add(jsonObject.optString("ACRs_YetToBeStarted"));
                            acrSanctionDetails.add(jsonObject.optString("isSanctioned"));
                            acrSanctionDetails.add(jsonObject.optString("isYetToBeStarted"));
                            acrSanctionList.add(acrSanctionDetails);
                        }
                    }
                }
                // Runs for every role. For roles other than SA the list is empty, and the result
                // still takes part in the combined check.
                boolean socialAuditData = masterDB.insertSocialAuditCheckList(socialAuditCheckList);

                boolean feSchoolDetails;

                // These roles skip the school insert and count it as a success. Every other role,
                // including HM, FE, SA, EA and unknown roles, writes the 33-column school rows.
                if (role.equalsIgnoreCase("DEE") || role.equalsIgnoreCase("AEE") || role.equalsIgnoreCase("MEO") || role.equalsIgnoreCase("EE") || role.equalsIgnoreCase("FLO") || role.equalsIgnoreCase("SLO") || role.equalsIgnoreCase("GLO") || role.equalsIgnoreCase("Agency") || role.equalsIgnoreCase("Agency-Sand") || role.equalsIgnoreCase("DYDEO") || role.equalsIgnoreCase("DEO") || role.equalsIgnoreCase("APC") || role.equalsIgnoreCase("STATE") || role.equalsIgnoreCase("JC") || role.equalsIgnoreCase("PO ITDA") || role.equalsIgnoreCase("RMSA") || role.equalsIgnoreCase("CRP")) {
                    feSchoolDetails = true;
                } else {
                    feSchoolDetails = masterDB.insertFESchoolDetails(schoolDetails);
                }

                boolean userData = masterDB.insertUserDetails(userDetailsList);
                boolean materialData = masterDB.insertMaterialDetails(materialDetails);

                boolean indentData, indentSpinnerData, workClosureData;
                // Roles outside HM and FE skip the three indent and closure inserts and count them
                // as successes, so they cannot block the login.
                if(role.equalsIgnoreCase("HM") || role.equalsIgnoreCase("FE")){
                    indentData = masterDB.insertIndentData(indentList);
                    indentSpinnerData = masterDB.insertIndentSpinnerData(indentSpinnerList);
                    workClosureData = masterDB.insertWorkClosureData(workClosureList);
                }else {
                    indentData = true;
                    indentSpinnerData = true;
                    workClosureData = true;
                }
                boolean workDetails1;

                if(role.equalsIgnoreCase("HM")){
                    workDetails1 = masterDB.insertWorkDetails(workDetails);
                }else{
                    workDetails1 = true;
                }

                boolean rwsWsData, rwsWorkTypeData, rwsProgressData;

                // EA writes the RWS lists. The ACR insert result is not collected, so it plays no
                // part in the combined check below.
                if (role.equalsIgnoreCase("EA")) {
                    rwsWsData = masterDB.insertRwsWsData(rwsWsList);
                    rwsProgressData = masterDB.insertRwsProgress(rwsProgressList);
                    rwsWorkTypeData = masterDB.insertRwsWorkType(rwsWorkTypeList);
                    masterDB.insertACRSanctionDetails(acrSanctionList);
                } else {
                    rwsWsData = true;
                    rwsProgressData = true;
                    rwsWorkTypeData = true;
                }

                boolean qualityControlData;

                if (role.equalsIgnoreCase("FE") || role.equalsIgnoreCase("DEE") || role.equalsIgnoreCase("AEE") || role.equalsIgnoreCase("MEO") || role.equalsIgnoreCase("EE") ) {
                    qualityControlData = masterDB.insertQCIDetails(qualityControlDetails);
                } else {
                    qualityControlData = true;
                }
                // Both SLO tables are cleared on every successful reply, before the combined check
                // and whatever its outcome.
                masterDB.deleteSLOGodown();
                masterDB.deleteSLOSchool();

                // Navigation needs all twelve flags true. The cement and sand insert results are
                // not part of this condition.
                if (socialAuditData && feSchoolDetails && userData && materialData && workDetails1 && indentData && indentSpinnerData && rwsWsData && workClosureData && qualityControlData && rwsProgressData && rwsWorkTypeData) {
                    // The first successful login on an install asks how later launches should
                    // authenticate. Later logins route directly through the else branch.
                    if(isFirstTime()) {
                        final AlertDialog dialog = new AlertDialog.Builder(LoginActivity.this).create();
                        dialog.setTitle("User Authentication");
                        dialog.setMessage("Select a method to login");
                        // "Use screen lock" saves device_security true with the typed credentials.
                        // On the next launch onCreate hides the form and starts the device
                        // credential prompt, and the saved name and password are used to log in
                        // again.
                        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Use screen lock", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences sharedPref = getSharedPreferences("security", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPref.edit();
                                editor.putBoolean("device_security", true);
                                editor.putString("username",username.getText().toString());
                                editor.putString("password",password.getText().toString());
                                editor.apply();
                                // Roles are tested in a fixed order and the first match wins. HM
                                // opens SCHPhaseHMDasboard only when the phase is "NA"; for
                                // example, role "HM" with phase "2" falls to the final else and
                                // opens IxtevoListActivity, as does any role not listed.
                                if (role.equalsIgnoreCase("CRP")) {
                                    Intent intentCRP = new Intent(getApplicationContext(), CRPDashboard.class);
                                    intentCRP.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intentCRP);
                                } else if (role.equalsIgnoreCase("SA")) {
                                    Intent intentCRP = new Intent(getApplicationContext(), AuditSchoolListActivity.class);
                                    intentCRP.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intentCRP);
                                } else if (role.equalsIgnoreCase("Agency")) {
                                    Intent intentCRP = new Intent(getApplicationContext(), SupplierDashboard.class);
                                    intentCRP.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intentCRP);
                                }else if (role.equalsIgnoreCase("Agency-Sand")) {
                                    Intent intentCRP = new Intent(getApplicationContext(), SandSupplierDashboard.class);
                                    intentCRP.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intentCRP);
                                }  else if (role.equalsIgnoreCase("DEE") || role.equalsIgnoreCase("AEE")) {
                                    Intent qualityDashboard = new Intent(getApplicationContext(), QCDashboard.class);
                                    qualityDashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(qualityDashboard);
                                } else if (role.equalsIgnoreCase("EE") || role.equalsIgnoreCase("MEO")|| role.equalsIgnoreCase("DEO")|| role.equalsIgnoreCase("APC")|| role.equalsIgnoreCase("JC")|| role.equalsIgnoreCase("STATE")|| role.equalsIgnoreCase("PO ITDA")) {
                                    Intent inspectionDashboard = new Intent(getApplicationContext(), InspectionDashboard.class);
                                    inspectionDashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(inspectionDashboard);
                                } else if (role.equalsIgnoreCase("FLO")) {
                                    Intent inspectionDashboard = new Intent(getApplicationContext(), FLOMaterialsActivity.class);
                                    inspectionDashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(inspectionDashboard);
                                } else if (role.equalsIgnoreCase("SLO")) {
                                    Intent inspectionDashboard = new Intent(getApplicationContext(), SLODisplayActivity.class);
                                    inspectionDashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(inspectionDashboard);
                                } else if (role.equalsIgnoreCase("GLO")) {
                                    Intent inspectionDashboard = new Intent(getApplicationContext(), GLOMainActivity.class);
                                    inspectionDashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(inspectionDashboard);
                                } else if (role.equalsIgnoreCase("HM") && phase.equalsIgnoreCase("NA")) {
                                    Intent hmdashboard = new Intent(getApplicationContext(), SCHPhaseHMDasboard.class);
                                    hmdashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(hmdashboard);

                                }else if (role.equalsIgnoreCase("RMSA")) {
                                            Intent TOIDashboard = new Intent(getApplicationContext(), RMSADashboard.class);
                                            TOIDashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(TOIDashboard);
                                }else if (role.equalsIgnoreCase("EA")) {
                                    Intent EADashboard = new Intent(getApplicationContext(), EADashboard.class);
                                    EADashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(EADashboard);
                                }
                                else {
                                    Intent ixtevo = new Intent(getApplicationContext(), IxtevoListActivity.class);
                                    ixtevo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(ixtevo);
                            }
                                }
                        });

                        // "Use Login" still stores the typed credentials, but with device_security
                        // false. Later launches keep showing the form, and the routing is the same
                        // as for the screen-lock choice.
                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Use Login", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences sharedPref = getSharedPreferences("security", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPref.edit();
                                editor.putBoolean("device_security", false);
                                editor.putString("username",username.getText().toString());
                                editor.putString("password",password.getText().toString());
                                editor.apply();
                                if (role.equalsIgnoreCase("CRP")) {
                                    Intent intentCRP = new Intent(getApplicationContext(), CRPDashboard.class);
                                    intentCRP.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intentCRP);
                                } else if (role.equalsIgnoreCase("SA")) {
                                    Intent intentCRP = new Intent(getApplicationContext(), AuditSchoolListActivity.class);
                                    intentCRP.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intentCRP);
                                } else if (role.equalsIgnoreCase("Agency")) {
                                    Intent intentCRP = new Intent(getApplicationContext(), SupplierDashboard.class);
                                    intentCRP.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intentCRP);
                                }else if (role.equalsIgnoreCase("Agency-Sand")) {
                                    Intent intentCRP = new Intent(getApplicationContext(), SandSupplierDashboard.class);
                                    intentCRP.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intentCRP);
                                }  else if (role.equalsIgnoreCase("DEE") || role.equalsIgnoreCase("AEE")) {
                                    Intent qualityDashboard = new Intent(getApplicationContext(), QCDashboard.class);
                                    qualityDashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(qualityDashboard);
                                } else if (role.equalsIgnoreCase("EE") || role.equalsIgnoreCase("MEO")|| role.equalsIgnoreCase("DEO")|| role.equalsIgnoreCase("APC")|| role.equalsIgnoreCase("JC")|| role.equalsIgnoreCase("STATE")|| role.equalsIgnoreCase("PO ITDA")) {
                                    Intent inspectionDashboard = new Intent(getApplicationContext(), InspectionDashboard.class);
                                    inspectionDashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(inspectionDashboard);
                                } else if (role.equalsIgnoreCase("FLO")) {
                                    Intent inspectionDashboard = new Intent(getApplicationContext(), FLOMaterialsActivity.class);
                                    inspectionDashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(inspectionDashboard);
                                } else if (role.equalsIgnoreCase("SLO")) {
                                    Intent inspectionDashboard = new Intent(getApplicationContext(), SLODisplayActivity.class);
                                    inspectionDashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(inspectionDashboard);
                                } else if (role.equalsIgnoreCase("GLO")) {
                                    Intent inspectionDashboard = new Intent(getApplicationContext(), GLOMainActivity.class);
                                    inspectionDashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(inspectionDashboard);
                                }

                                else if (role.equalsIgnoreCase("HM") && phase.equalsIgnoreCase("NA")) {
                                    Intent hmdashboard = new Intent(getApplicationContext(), SCHPhaseHMDasboard.class);
                                    hmdashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(hmdashboard);
                                }else if (role.equalsIgnoreCase("RMSA")) {
                                    Intent TOIDashboard = new Intent(getApplicationContext(), RMSADashboard.class);
                                    TOIDashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(TOIDashboard);
                                    }else if (role.equalsIgnoreCase("EA")) {
                                    Intent EADashboard = new Intent(getApplicationContext(), EADashboard.class);
                                    EADashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(EADashboard);
                                }
                                else {
                                    Intent ixtevo = new Intent(getApplicationContext(), IxtevoListActivity.class);
                                    ixtevo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(ixtevo);
                                }
                            }
                        });

                        // The dialog has only these two buttons. Navigation happens from their
                        // listeners, not from this call.
                        dialog.show();
                    } else {
                        // Later logins skip the dialog, leave the "security" preferences as they
                        // are, and route with the same role order.
                        if (role.equalsIgnoreCase("CRP")) {
                            Intent intentCRP = new Intent(getApplicationContext(), CRPDashboard.class);
                            intentCRP.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intentCRP);
                        } else if (role.equalsIgnoreCase("SA")) {
                            Intent intentCRP = new Intent(getApplicationContext(), AuditSchoolListActivity.class);
                            intentCRP.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intentCRP);
                        } else if (role.equalsIgnoreCase("Agency")) {
                            Intent intentCRP = new Intent(getApplicationContext(), SupplierDashboard.class);
                            intentCRP.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intentCRP);
                        } else if (role.equalsIgnoreCase("Agency-Sand")) {
                            Intent intentCRP = new Intent(getApplicationContext(), SandSupplierDashboard.class);
                            intentCRP.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intentCRP);
                        } else if (role.equalsIgnoreCase("DEE") || role.equalsIgnoreCase("AEE")) {
                            Intent qualityDashboard = new Intent(getApplicationContext(), QCDashboard.class);
                            qualityDashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(qualityDashboard);
                        } else if (role.equalsIgnoreCase("EE") || role.equalsIgnoreCase("MEO")|| role.equalsIgnoreCase("DEO")|| role.equalsIgnoreCase("APC")|| role.equalsIgnoreCase("JC")|| role.equalsIgnoreCase("STATE")|| role.equalsIgnoreCase("PO ITDA")) {
                            Intent inspectionDashboard = new Intent(getApplicationContext(), InspectionDashboard.class);
                            inspectionDashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(inspectionDashboard);
                        } else if (role.equalsIgnoreCase("FLO")) {
                            Intent inspectionDashboard = new Intent(getApplicationContext(), FLOMaterialsActivity.class);
                            inspectionDashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(inspectionDashboard);
                        } else if (role.equalsIgnoreCase("SLO")) {
                            Intent inspectionDashboard = new Intent(getApplicationContext(), SLODisplayActivity.class);
                            inspectionDashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(inspectionDashboard);
                        } else if (role.equalsIgnoreCase("GLO")) {
                            Intent inspectionDashboard = new Intent(getApplicationContext(), GLOMainActivity.class);
                            inspectionDashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(inspectionDashboard);
                        } else if (role.equalsIgnoreCase("HM") && phase.equalsIgnoreCase("NA")) {
                            Intent hmdashboard = new Intent(getApplicationContext(), SCHPhaseHMDasboard.class);
                            hmdashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(hmdashboard);
                        }else if (role.equalsIgnoreCase("RMSA")) {
                            Intent TOIDashboard = new Intent(getApplicationContext(), RMSADashboard.class);
                            TOIDashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(TOIDashboard);
                                    } else if (role.equalsIgnoreCase("EA")) {
                            Intent EADashboard = new Intent(getApplicationContext(), EADashboard.class);
                            EADashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(EADashboard);
                        }else {
                                    Intent ixtevo = new Intent(getApplicationContext(), IxtevoListActivity.class);
                                    ixtevo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(ixtevo);
                                }
                        }
                } else {
                    // Only the first failing flag in this order is reported. Failures of the
                    // social audit, work, indent spinner, RWS or QC inserts all reach the final
                    // "Material Data" message; for example, only qualityControlData false gives
                    // that message.
                    if(!feSchoolDetails){
                        Alert("Data not inserted properly. Please try again");
                    }else if(!userData){
                        Alert("User Data not inserted properly. Please try again");
                    }else if(!materialData){
                        Alert("Works Data not inserted properly. Please try again");
                    }else if(!indentData){
                        Alert("Indent Data not inserted properly. Please try again");
                    }else if(!workClosureData){
                        Alert("Work Closure Data not inserted properly. Please try again");
                    }else{
                        Alert("Material Data not inserted properly. Please try again");
                    }
                }
            } else {
                // The server's status text is shown as is and both fields are cleared, so the user
                // must type the credentials again.
                Alert(status);
                username.setText("");
                password.setText("");
            }
        } catch (JSONException e) {
            // The parse stops at the first malformed value. Inserts already done, such as the HM
            // cement or sand rows, stay in MasterDB.
            Alert(e.getMessage());
            e.printStackTrace();
            e.getMessage();
        }
    }
    /**
     * Handles the reply to a "Phases" request. With phases, it shows a picker whose row tap calls
     * login. With none, it logs in directly only for names whose third and fourth characters are
     * "07", and otherwise shows an alert. A non-success status clears only the user name.
     */
    private void parseJson1(final String jsonResponse) {
        try {
            JSONObject jsonObj = new JSONObject(jsonResponse);
            status = jsonObj.optString("Status");
            // Reset before the status check, so the adapter never shows phases from an earlier
            // reply even when this one fails.
            phaseDetails = new ArrayList<>();
            if (status.equalsIgnoreCase("SUCCESS")) {
                JSONArray phaseArray = jsonObj.optJSONArray("PhaseDetails");
                if (phaseArray != null) {
                    for (int i = 0; i < phaseArray.length(); i++) {
                        JSONObject jsonObject = phaseArray.getJSONObject(i);
                        // Each phase row is [ID, Name]. The adapter shows Name, and the row tap
                        // stores Name, not ID, in Common.
                        ArrayList<String> phase = new ArrayList<>();
                        phase.add(jsonObject.optString("ID"));
                        phase.add(jsonObject.optString("Name"));
                        phaseDetails.add(phase);
                    }
                }

                if (phaseDetails.size() > 0) {
                    // The dialog cannot be closed by touching outside it, so the user must pick a
                    // phase or leave with the back key.
                    dialogPhase = new Dialog(LoginActivity.this,R.style.DialogSlideAnim);
                    dialogPhase.setContentView(R.layout.alert_phases);
                    dialogPhase.setCanceledOnTouchOutside(false);
                    ListView lstView = dialogPhase.findViewById(R.id.listview_phase);
                    dataAdapter = new DataAdapter(LoginActivity.this, 0);
                    if (phaseDetails.size() > 0) {
                        lstView.setAdapter(dataAdapter);
                    } else {
                        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        final CustomAlert customAlert = new CustomAlert();
                        final Dialog dialog = customAlert.showAlertDialog(LoginActivity.this, custom_font, "No data available");
                        ImageView yes = dialog.findViewById(R.id.yes);
                        ImageView no = dialog.findViewById(R.id.no);
                        yes.setVisibility(View.GONE);
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                    }
                    dialogPhase.show();
                } else {
                    // The name must be longer than four characters before substring(2, 4) is
                    // taken. For "AB07CD" the slice is "07", while a four-character name keeps the
                    // empty string and gets the alert.
                    String subString = "";
                    if (user_name.length() > 4) {
                        subString = user_name.substring(2, 4);
                    }
                    if (subString.equals("07")) {
                        // This path sends login with whatever phase Common already holds, because
                        // no phase was picked here.
                        login();
                    } else {
                        Alert("No Phases available. Please try again");
                    }
                }

            } else {
                // Unlike parseJson's failure path, the password field keeps its text here.
                Alert(status);
                username.setText("");
            }
        } catch (JSONException e) {
            Alert(e.getMessage());
            e.printStackTrace();
            e.getMessage();
        }
    }
    /**
     * Returns true only when both fields have text according to ApiHelper.textLength. Otherwise it
     * puts an error on the first empty field, focuses it and returns false. The user name is
     * checked first, so with both fields empty only the user name shows an error.
     */
    private boolean validateLogin() {
        stPwd = password.getText().toString();
        final Pattern textPattern = Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE);
        final Pattern upperCasePatten = Pattern.compile("[A-Z ]");
        final Pattern lowerCasePatten = Pattern.compile("[a-z ]");
        final Pattern digitCasePatten = Pattern.compile("[0-9 ]");
        if (ApiHelper.textLength(username) == 0) {
            username.setError("Please Enter Username");
            username.requestFocus();
        } else if (ApiHelper.textLength(password) == 0) {
            password.setError("Please Enter Password");
            password.requestFocus();
        }
        else {
            return true;
        }
        return false;
    }
    /**
     * Starts the confirm-credential screen with request code 200 only when the device is secure.
     * The result comes back in onActivityResult. The returned value is the same isDeviceSecure
     * check; when it is false no prompt starts.
     */
    public boolean doesDeviceHaveSecuritySetup(Context context)
    {
        if(isDeviceLocked(context) && km.isKeyguardSecure()) {
            Intent i = km.createConfirmDeviceCredentialIntent(getString(R.string.dialog_title_auth), null);
            startActivityForResult (i, INTENT_AUTHENTICATE);
        }

        return isDeviceLocked(context);
    }
    /**
     * Shows a single-button CustomAlert with msg. The "no" image is hidden and the "yes" image
     * only dismisses it, so it never changes the screen state.
     */
    public void Alert(String msg) {
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final CustomAlert customAlert = new CustomAlert();
        final Dialog dialog = customAlert.showAlertDialog(LoginActivity.this, custom_font, msg);
        ImageView yes = dialog.findViewById(R.id.yes);
        ImageView no = dialog.findViewById(R.id.no);
        no.setVisibility(View.GONE);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Starts the immediate update flow either when an update is available and immediate updates
     * are allowed, or when an immediate update is already in progress. A flexible-only update or
     * no update does nothing.
     */
    public void handleAvailableUpdate(AppUpdateInfo appUpdateInfo) {
        boolean updateAllowed = false;
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {

            updateAllowed = appUpdateInfo.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE));
        }
        if (updateAllowed) {
            startUpdateFlow(appUpdateInfo);
        } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            startUpdateFlow(appUpdateInfo);
        }
    }
    /**
     * Play Core launches the update UI. Its result returns to onActivityResult under
     * IMMEDIATE_APP_UPDATE_REQ_CODE, and a send failure is shown as a long Toast.
     */
    private void startUpdateFlow(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, IMMEDIATE_APP_UPDATE_REQ_CODE);
        } catch (IntentSender.SendIntentException e) {
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
    /**
     * Called after every resume. It restarts only an immediate update that was already in progress
     * and ignores every other availability state.
     */
    public void resumeInProgressUpdate(AppUpdateInfo appUpdateInfo) {

        if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, IMMEDIATE_APP_UPDATE_REQ_CODE);

            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Also stores the ConnectivityManager in the public connectivity field. Returns false when
     * there is no active network, and true while the network is connected or still connecting.
     */
    public boolean isConnectingToInternet() {
        connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
    /**
     * Posts the LOGIN request to ValidateFEDetails. The body holds the name, password, version and
     * the phase currently held in Common, and a reply goes to parseJson. Without a network only an
     * alert is shown and no request is made.
     */
    public void login() {
        if (isConnectingToInternet()) {
            String UrlName = "ValidateFEDetails";
            final String URL_LOGIN = ApiHelper.buildUrl(new StringBuilder(), UrlName);
            JSONObject jsonObject = ApiHelper.createJsonObject(progressDialog);
            try {
                jsonObject.put("User_Name", user_name);
                jsonObject.put("Password", passkey);
                jsonObject.put("Version", Common.getVersion());
                jsonObject.put("SCH_Phase", Common.getPhase());
                jsonObject.put("Module", "LOGIN");
                final String mRequestBody = jsonObject.toString();
                ContextHelper.prepare(LoginActivity.this);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_LOGIN, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The isFinishing check keeps the callback from touching the dialog's
                        // window after the activity has begun to close. The showing check skips a
                        // dialog that was never shown.
                        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                            progressDialog.dismiss();
                        }
                        parseJson(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                            progressDialog.dismiss();
                        }
                        // A network or server error shows the server_error string. Its button
                        // clears both fields so the user enters the credentials again.
                        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                        final CustomAlert customAlert = new CustomAlert();
                        dialog = customAlert.showAlertDialog(LoginActivity.this, custom_font, getResources().getString(R.string.server_error));
                        ImageView yes = dialog.findViewById(R.id.yes);
                        ImageView no = dialog.findViewById(R.id.no);
                        no.setVisibility(View.GONE);
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                username.setText("");
                                password.setText("");
                            }
                        });
                    }
                }) {
                    // The content type here and the JSON body from getBody must agree, because the
                    // server receives the JSON text as the raw request body.
                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }

                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        try {
                            // The body is the JSON built above, sent as UTF-8 bytes. If the
                            // encoding were unsupported it would be logged and a null body sent.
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
                // Volley's DefaultRetryPolicy with a 20 s timeout, one retry and multiplier 1.0.
                // The retry waits 20000 + 20000 × 1.0 = 40000 ms, so an unreachable server reaches
                // the error listener after roughly 60 s.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
                // The request runs on the shared queue from RequestSingleton, and its callbacks
                // return on the main thread, where they update the views.
                RequestSingleton.getInstance(LoginActivity.this).addToRequestQueue(stringRequest);
            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
                Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                final CustomAlert customAlert = new CustomAlert();
                dialog = customAlert.showAlertDialog(LoginActivity.this, custom_font, getResources().getString(R.string.server_exception));
                ImageView yes = dialog.findViewById(R.id.yes);
                ImageView no = dialog.findViewById(R.id.no);
                no.setVisibility(View.GONE);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        username.setText("");
                        password.setText("");
                    }
                });
            }
        } else {
            Alert("No internet connection...Please turn on the internet");
        }
    }
    /**
     * Posts a "Phases" request to the same endpoint, without SCH_Phase, and passes the reply to
     * parseJson1. It performs no connectivity check itself; the login button checks before calling
     * it.
     */
    public void validate() {
        final String URL_VALIDATE = ApiHelper.buildUrl(new StringBuilder(), "ValidateFEDetails");
        JSONObject jsonObject = ApiHelper.createJsonObject(progressDialog);
        try {
            jsonObject.put("User_Name", user_name);
            jsonObject.put("Version", Common.getVersion());
            jsonObject.put("Module", "Phases");
            jsonObject.put("Password", passkey);
            final String mRequestBody = jsonObject.toString();
            ContextHelper.prepare(LoginActivity.this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_VALIDATE, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                    parseJson1(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                    Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final CustomAlert customAlert = new CustomAlert();
                    dialog = customAlert.showAlertDialog(LoginActivity.this, custom_font, getResources().getString(R.string.server_error));
                    ImageView yes = dialog.findViewById(R.id.yes);
                    ImageView no = dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            username.setText("");
                            password.setText("");
                        }
                    });
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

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
                    return ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
                }
            };
            // Same retry policy as login: a 20 s first attempt and one retry allowed 40 s.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            RequestSingleton.getInstance(LoginActivity.this).addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
            final CustomAlert customAlert = new CustomAlert();
            dialog = customAlert.showAlertDialog(LoginActivity.this, custom_font, getResources().getString(R.string.server_exception));
            ImageView yes = dialog.findViewById(R.id.yes);
            ImageView no = dialog.findViewById(R.id.no);
            no.setVisibility(View.GONE);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    username.setText("");
                    password.setText("");
                }
            });
        }
    }
    /**
     * Handles two kinds of result. Codes 200 and RESULT_ENABLE come from the device-credential
     * prompt. A confirmed credential logs in with the saved credentials using the same prefix rule
     * as the login button, and a cancel or failure closes every activity in the task. Update
     * results show a Toast, and only a result other than OK or CANCELED starts a new update check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 200 || requestCode == RESULT_ENABLE) {
            if (resultCode==RESULT_OK){
                // The saved name must be longer than four characters before characters 2–3 are
                // sliced. "12151234" gives "15" and logs in directly; "12991234" gives "99", has
                // no letters, and asks for phases first.
                String subString = user_name.length() > 4 ? user_name.substring(2, 4) : "";
                if (subString.equals("04") || subString.equals("15") || subString.equals("21") || subString.equals("44")|| user_name.matches(".*[a-zA-Z].*")) {
                    login();
                }else {
                    validate();
                }
            }else{
                finishAffinity();
            }
        }else if (requestCode == IMMEDIATE_APP_UPDATE_REQ_CODE) {

            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "Update canceled by user! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
            } else if (resultCode == RESULT_OK) {
                Toast.makeText(getApplicationContext(), "Update success! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Update Failed! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
                checkUpdate();
            }
        }else {
            // Any other request code goes to the superclass, so fragments and other callers still
            // receive their results.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * The back key always asks for confirmation. "Yes" closes every activity in the task through
     * finishAffinity; "no" only dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
        final CustomAlert customAlert = new CustomAlert();
        dialog = customAlert.showAlertDialog(this, custom_font, "Do you want to exit");
        ImageView yes = dialog.findViewById(R.id.yes);
        ImageView no = dialog.findViewById(R.id.no);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finishAffinity();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Sets up the full-screen form and reads the "security" preferences. If the screen-lock login
     * was chosen, it starts the credential prompt. It then creates MasterDB and the progress
     * dialog, begins the permission chain, and wires the login button.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; Android throws
        // AndroidRuntimeException if it is requested after the content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login_new);
        appUpdateManager = AppUpdateManagerFactory.create(LoginActivity.this);
        username = (EditText) findViewById(R.id.userNameEt);
        password = (EditText) findViewById(R.id.PwdEt);
        loginbtn = (Button) findViewById(R.id.btnLogin);
        loginLo = (RelativeLayout) findViewById(R.id.loginLo);
        tryAgainButton = findViewById(R.id.try_again_button);
        // Preferences written by parseJson's first-login dialog. On a fresh install the defaults
        // give device_security false and empty credentials.
        SharedPreferences shared = getSharedPreferences("security", MODE_PRIVATE);
        deviceSecurity = (shared.getBoolean("device_security", false));
        user_name = (shared.getString("username", ""));
        passkey = (shared.getString("password", ""));
        km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // The form is hidden before the prompt starts. Its result arrives only after onCreate
        // returns, so masterDB and progressDialog, created below, are ready when onActivityResult
        // calls login or validate.
        if(deviceSecurity) {
            loginLo.setVisibility(View.GONE);
            doesDeviceHaveSecuritySetup(LoginActivity.this);
        }else {
            loginLo.setVisibility(View.VISIBLE);
        }
        // Re-checks the network and swaps the offline layout for the form when a connection
        // exists. Otherwise the offline layout stays visible.
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isConnected = isConnectingToInternet();
                if (isConnected) {
                    findViewById(R.id.internet_layout).setVisibility(View.GONE);
                    findViewById(R.id.loginLL).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.loginLL).setVisibility(View.GONE);
                    findViewById(R.id.internet_layout).setVisibility(View.VISIBLE);
                }
            }
        });
        masterDB=new MasterDB(LoginActivity.this);
        progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // Checks permissions in a fixed order: camera, fine location, audio, read storage (skipped
        // on Android 13 and later), then notifications on 13+ or write storage below it. Only the
        // first missing one is requested, with codes 202–207, and onRequestPermissionsResult
        // continues from there. Common's app status becomes "begin" only when the chain finds
        // every permission granted.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    // On Android 13 and later the read-storage check is skipped by the first
                    // operand, so the chain moves straight to the notification check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                                Common.setAppStatus("begin");
                            } else {
                                // The return value of shouldShowRequestPermissionRationale is
                                // ignored here, so the request below always runs without an
                                // explanation screen.
                                ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this, Manifest.permission.POST_NOTIFICATIONS);
                                ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 206);
                            }
                        } else {
                            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                Common.setAppStatus("begin");
                            } else {
                                ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 207);
                            }
                        }
                    } else {
                        ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                        ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 205);
                    }
                } else {
                    ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this, Manifest.permission.RECORD_AUDIO);
                    ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 204);
                }
            } else {
                ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
                ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 203);
            }
        } else {
            ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this, Manifest.permission.CAMERA);
            ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.CAMERA}, 202);
        }
        // Validates the fields and then branches on the network. Online, it stores the typed
        // credentials and either logs in or asks for phases. Offline, it checks MasterDB for a
        // matching user.
        loginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                boolean validate = validateLogin();
                if (validate) {
                    boolean isConnected = isConnectingToInternet();
                    if (isConnected) {
                        findViewById(R.id.internet_layout).setVisibility(View.GONE);
                        findViewById(R.id.loginLL).setVisibility(View.VISIBLE);
                        // These fields, not the EditText contents, are what login, validate and
                        // parseJson use, so they must be set before either request starts.
                        user_name = username.getText().toString();
                        passkey = password.getText().toString();
                        String subString = "";
                        // Only names longer than four characters are sliced. "AB" or "1234" keep
                        // an empty slice and are routed by the letter test alone.
                        if (username.getText().toString().length() > 4) {
                            subString = username.getText().toString().substring(2, 4);
                        }
                        // These user name prefixes, or names with letters, log in directly; the rest choose a phase first
                        if (subString.equals("04") || subString.equals("15") || subString.equals("21") || subString.equals("44")|| user_name.matches(".*[a-zA-Z].*")) {
                            login();
                        }
                        else {
                            validate();
                        }
                    } else {
                        // Offline check against the local database using name, password and
                        // version, in that order. A count above zero means an earlier successful
                        // login stored a matching user row.
                        ArrayList<String> userDetails = new ArrayList<>();
                        userDetails.add(username.getText().toString());
                        userDetails.add(password.getText().toString());
                        userDetails.add(Common.getVersion());
                        int userCount = masterDB.checkUser(userDetails);
                        if (userCount > 0) {
                            Common.setUserName(userDetails.get(0));
                            // getUserDetails is called twice, and index 3 is read as the role both
                            // times, matching the position parseJson gave the role in the user
                            // details row.
                            Common.setRole(masterDB.getUserDetails(userDetails.get(0)).get(3));
                            // Only CRP users get an offline path, to NeduStartActivity, with the
                            // fields cleared first. Other matched users and unmatched users see
                            // the offline layout instead of the form.
                            if (masterDB.getUserDetails(userDetails.get(0)).get(3).equalsIgnoreCase("CRP")) {
                                username.setText("");
                                password.setText("");
                                Intent nedu = new Intent(getApplicationContext(), NeduStartActivity.class);
                                nedu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(nedu);
                            } else {
                                findViewById(R.id.internet_layout).setVisibility(View.VISIBLE);
                                findViewById(R.id.loginLL).setVisibility(View.GONE);
                            }
                        } else {
                            findViewById(R.id.loginLL).setVisibility(View.GONE);
                            findViewById(R.id.internet_layout).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }
    /**
     * Continues the chain started in onCreate. A grant under one code checks the next permission
     * and requests it if it is missing, and a denial shows an alert whose button closes the
     * screen. The steps are 202 camera to 203 location, 203 to 204 audio, 204 to 205 read storage,
     * 205 to notifications on Android 13+ (requested again under 205) or "begin" below it, 206 to
     * write storage below 13 or "begin", and 207 to "begin".
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Captured once so the 205 and 206 branches compare the same SDK level.
        final int deviceOsVersion = Build.VERSION.SDK_INT;
        switch (requestCode) {
            // Codes 200 and 201 react to a grant by asking for the camera under 202, or by doing
            // nothing if the camera is already granted. Denial ends the whole process with
            // System.exit(0) rather than finishing the activity.
            case 200:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                    } else {
                        // permission is not granted, you should request it.

                        ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this, Manifest.permission.CAMERA);

                        ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.CAMERA}, 202);

                    }
                } else {
                    Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final CustomAlert customAlert = new CustomAlert();
                    dialog = customAlert.showAlertDialog(LoginActivity.this, custom_font, "You have forbidden the application from accessing your IMEI number. Please restart the app and click on ALLOW");
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            System.exit(0);
                        }
                    });
                }
                break;
            case 201:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                    } else {
                        // permission is not granted, you should request it.

                        ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this, Manifest.permission.CAMERA);

                        ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.CAMERA}, 202);

                    }
                } else {
                    Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final CustomAlert customAlert = new CustomAlert();
                    dialog = customAlert.showAlertDialog(LoginActivity.this, custom_font, "You have forbidden the application from accessing your external storage. Please restart the app and click on ALLOW");
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            System.exit(0);
                        }
                    });
                }
                break;
            // Camera granted under 202, so location is requested next under 203 unless it is
            // already granted. If location is already granted the chain stops here without
            // reaching "begin".
            case 202:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    } else {
                        // permission is not granted, you should request it.

                        ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);

                        ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 203);

                    }
                } else {
                    Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final CustomAlert customAlert = new CustomAlert();
                    // Denying the camera shows this alert, and its button finishes only this
                    // activity.
                    dialog = customAlert.showAlertDialog(LoginActivity.this, custom_font, "You have forbidden the application from accessing your camera. Please restart the app and click on ALLOW");
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                }
                break;
            // Location granted under 203, so audio is requested next under 204 unless it is
            // already granted.
            case 203:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {

                    } else {
                        // permission is not granted, you should request it.

                        ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this, Manifest.permission.RECORD_AUDIO);

                        ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 204);

                    }
                } else {
                    Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final CustomAlert customAlert = new CustomAlert();
                    dialog = customAlert.showAlertDialog(LoginActivity.this, custom_font, "You have forbidden the application from accessing your location. Please restart the app and click on ALLOW");
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                }
                break;
            // Audio granted under 204, so read storage is requested next under 205. That request
            // is made here even on Android 13 and later, which onCreate skips.
            case 204:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    } else {
                        // permission is not granted, you should request it.

                        ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);

                        ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 205);

                    }
                } else {
                    Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final CustomAlert customAlert = new CustomAlert();
                    dialog = customAlert.showAlertDialog(LoginActivity.this, custom_font, "You have forbidden the application from accessing from recording audio. Please restart the app and click on ALLOW");
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                }
                break;
            // Code 205 carries both the read-storage result and, on Android 13+, the follow-up
            // notification result. A notification grant therefore lands here again, finds the
            // permission held and sets "begin".
            case 205:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (deviceOsVersion >= Build.VERSION_CODES.TIRAMISU) {
                        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                            Common.setAppStatus("begin");

                        } else {
                            // permission is not granted, you should request it.

                            ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this, Manifest.permission.POST_NOTIFICATIONS);

                            ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 205);

                        }
                    } else {
                        Common.setAppStatus("begin");
                    }
                } else {
                    Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final CustomAlert customAlert = new CustomAlert();
                    dialog = customAlert.showAlertDialog(LoginActivity.this, custom_font, "You have forbidden the application from reading external storage. Please restart the app and click on ALLOW");
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                }
                break;
            // Under 206 a grant on Android 13+ is the notification result and sets "begin" at
            // once. Below 13 it checks write storage and requests it again under 206 if missing.
            case 206:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (deviceOsVersion >= Build.VERSION_CODES.TIRAMISU) {
                        Common.setAppStatus("begin");
                    } else {
                        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            Common.setAppStatus("begin");
                        } else {
                            // permission is not granted, you should request it.

                            ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                            ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 206);

                        }
                    }
                } else {
                    Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final CustomAlert customAlert = new CustomAlert();
                    dialog = customAlert.showAlertDialog(LoginActivity.this, custom_font, "You have forbidden the application from accessing from notifications. Please restart the app and click on ALLOW");
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                }
                break;
            // Write storage granted under 207, the last step below Android 13, so the app status
            // becomes "begin". Denial shows the notifications text and finishes the activity.
            case 207:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            Common.setAppStatus("begin");
                } else {
                    Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
                    final CustomAlert customAlert = new CustomAlert();
                    dialog = customAlert.showAlertDialog(LoginActivity.this, custom_font, "You have forbidden the application from accessing from notifications. Please restart the app and click on ALLOW");
                    ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
                    ImageView no = (ImageView) dialog.findViewById(R.id.no);
                    no.setVisibility(View.GONE);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                }
        }
    }
    /**
     * finish is called before super.onResume, but the rest still runs, so an in-progress update
     * check is queued even when the activity is closing.
     */
    @Override
    public void onResume() {
        if(flag1){
            finish();
        }
        super.onResume();
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        // Each resume checks for an update that was already started, so an immediate update left
        // half way resumes when the user returns.
        appUpdateInfoTask.addOnSuccessListener(this::resumeInProgressUpdate);
    }
    /**
     * Lists phaseDetails in the phase dialog. getCount reads that list's size, so the adapter's
     * own backing list stays empty and only phaseDetails decides what is shown. A tapped row
     * stores the phase name in Common, closes the dialog and sends the LOGIN request.
     */
    public class DataAdapter extends ArrayAdapter<ArrayList<ArrayList<String>>> {
        public LayoutInflater layoutInflater;
        private ViewHolder holder;
        public DataAdapter(Context context, int resource) {
            super(context, resource);
            // The inflater is tied to the activity so the rows use its theme.
            layoutInflater = LayoutInflater.from(LoginActivity.this);
        }
        @Override
        public int getCount() {
            return phaseDetails.size();
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is ignored, so every row
            // has its own holder and click listener for its position.
            View view = layoutInflater.inflate(R.layout.fto_list, null);
            holder = new ViewHolder();
            holder.label = (TextView) view.findViewById(R.id.fto_tv);
            view.setTag(holder);
            // Index 1 is the phase Name column from parseJson1; index 0, the ID, is not shown.
            holder.label.setText(phaseDetails.get(position).get(1));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The phase name, not its ID, becomes Common's phase. login then sends it as
                    // SCH_Phase, so the picker must be dismissed before the request's callbacks
                    // show any dialog.
                    Common.setPhase(phaseDetails.get(position).get(1));
                    dialogPhase.dismiss();
                    login();
                }
            });
            return view;
        }
        /**
         * Holds the row's label. It is attached with setTag, but getView does not read it back
         * because it never reuses views.
         */
        public class ViewHolder {
            public TextView label;
        }
    }
}
