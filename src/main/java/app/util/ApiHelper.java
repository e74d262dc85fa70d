/*
 * Static helpers for the screens' request, dialog, field, storage and database code. Each group
 * has one method that does the work, followed by aliases that only call it, so changing the first
 * method changes every alias. Two groups pair up: startUrl (or createJsonObject) shows the
 * progress dialog and returns an empty builder (or request body). For a URL, the builder can then
 * go to buildUrl to get the finished string. No method keeps state between calls; all state lives
 * in the objects the caller passes in.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Matrix;
import android.location.Location;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import com.tcs.stms.helper.Common;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Small statements the screens share. Each group of methods does one thing under the several names
 * its callers use.
 */
public class ApiHelper {

    // Request URL: the FE base URL followed by the service name.
    public static String buildUrl(StringBuilder sb, String name) {
        // Appends to whatever the builder already holds, so a builder from startUrl yields exactly
        // the FE base URL plus the name. A builder with leftover text would carry that text in
        // front of the base.
        sb.append(Common.getFEurl());
        sb.append(name);
        // The builder is changed in place as well as read, so calling buildUrl twice on one
        // builder repeats the base and the name.
        return sb.toString();
    }
    public static String appendAndBuild(StringBuilder sb, String name) { return buildUrl(sb, name); }
    public static String appendToBaseUrl(StringBuilder sb, String name) { return buildUrl(sb, name); }
    public static String completeUrl(StringBuilder sb, String name) { return buildUrl(sb, name); }
    public static String build(StringBuilder sb, String name) { return buildUrl(sb, name); }

    // Shows the progress dialog and starts the request URL.
    public static StringBuilder startUrl(ProgressDialog progressDialog) {
        // The dialog stays up after return; the caller's response or error handler has to dismiss
        // it.
        progressDialog.show();
        return new StringBuilder();
    }
    public static StringBuilder newUrlBuilder(ProgressDialog progressDialog) { return startUrl(progressDialog); }
    public static StringBuilder createUrlBuilder(ProgressDialog progressDialog) { return startUrl(progressDialog); }
    public static StringBuilder prepareUrlBuilder(ProgressDialog progressDialog) { return startUrl(progressDialog); }
    public static StringBuilder baseUrl(ProgressDialog progressDialog) { return startUrl(progressDialog); }
    public static StringBuilder startServiceUrl(ProgressDialog progressDialog) { return startUrl(progressDialog); }
    public static StringBuilder newBuilderWithProgress(ProgressDialog progressDialog) { return startUrl(progressDialog); }
    public static StringBuilder showProgressAndNewBuilder(ProgressDialog progressDialog) { return startUrl(progressDialog); }

    // Shows the progress dialog and starts the request body.
    public static JSONObject createJsonObject(ProgressDialog progressDialog) {
        // Same order as startUrl: the dialog is shown first, and the caller fills the returned
        // empty object before sending it.
        progressDialog.show();
        return new JSONObject();
    }
    public static JSONObject createRequestJson(ProgressDialog progressDialog) { return createJsonObject(progressDialog); }
    public static JSONObject createRequestObject(ProgressDialog progressDialog) { return createJsonObject(progressDialog); }
    public static JSONObject showProgressAndCreateJson(ProgressDialog progressDialog) { return createJsonObject(progressDialog); }
    public static JSONObject newRequestBody(ProgressDialog progressDialog) { return createJsonObject(progressDialog); }
    public static JSONObject createParams(ProgressDialog progressDialog) { return createJsonObject(progressDialog); }
    public static JSONObject createPayload(ProgressDialog progressDialog) { return createJsonObject(progressDialog); }
    public static JSONObject newRequestJson(ProgressDialog progressDialog) { return createJsonObject(progressDialog); }
    public static JSONObject showAndCreateJson(ProgressDialog progressDialog) { return createJsonObject(progressDialog); }
    public static JSONObject newRequestObject(ProgressDialog progressDialog) { return createJsonObject(progressDialog); }
    public static JSONObject newJsonObject(ProgressDialog progressDialog) { return createJsonObject(progressDialog); }
    public static JSONObject newJsonWithProgress(ProgressDialog progressDialog) { return createJsonObject(progressDialog); }
    public static JSONObject jsonWithProgress(ProgressDialog progressDialog) { return createJsonObject(progressDialog); }
    public static JSONObject createRequestBody(ProgressDialog progressDialog) { return createJsonObject(progressDialog); }
    public static JSONObject createJsonBody(ProgressDialog progressDialog) { return createJsonObject(progressDialog); }
    public static JSONObject buildRequestBody(ProgressDialog progressDialog) { return createJsonObject(progressDialog); }
    public static JSONObject prepareRequestJson(ProgressDialog progressDialog) { return createJsonObject(progressDialog); }
    public static JSONObject startRequestBody(ProgressDialog progressDialog) { return createJsonObject(progressDialog); }
    public static JSONObject showProgressAndNewJson(ProgressDialog progressDialog) { return createJsonObject(progressDialog); }

    // Request headers: a map of one entry.
    public static Map<String, String> headerMap(String key, String value) {
        // A fresh mutable map on each call, so a caller may add further headers without touching
        // another request's map.
        HashMap<String, String> headers = new HashMap<>();
        headers.put(key, value);
        return headers;
    }
    public static Map<String, String> mapOf(String key, String value) { return headerMap(key, value); }
    public static Map<String, String> createHeaders(String key, String value) { return headerMap(key, value); }
    public static Map<String, String> singleEntryMap(String key, String value) { return headerMap(key, value); }
    public static Map<String, String> headers(String key, String value) { return headerMap(key, value); }
    public static Map<String, String> createHeader(String key, String value) { return headerMap(key, value); }
    public static Map<String, String> singleHeader(String key, String value) { return headerMap(key, value); }
    public static Map<String, String> createHeaderMap(String key, String value) { return headerMap(key, value); }
    public static Map<String, String> headersOf(String key, String value) { return headerMap(key, value); }
    public static Map<String, String> singletonHeader(String key, String value) { return headerMap(key, value); }
    public static Map<String, String> headerOf(String key, String value) { return headerMap(key, value); }

    // Length of the field's text, as typed or trimmed.
    public static int textLength(EditText editText) {
        // Counts every character, spaces included: a field holding "  " gives 2 here and 0 from
        // trimmedLength.
        return editText.getText().toString().length();
    }
    public static int getTextLength(EditText editText) { return textLength(editText); }
    /**
     * Returns the character count, the same as textLength, not the text itself.
     */
    public static int fieldValue(EditText editText) { return textLength(editText); }

    /**
     * Leading and trailing whitespace is dropped before counting, so a field of only spaces counts
     * as empty.
     */
    public static int trimmedLength(EditText editText) {
        return editText.getText().toString().trim().length();
    }

    // Whether the field's text, trimmed or as typed, equals the value.
    public static boolean textEquals(EditText editText, String value) {
        // Trims before comparing: the text " 12 " equals "12" here, but not in isTextEqual below.
        return editText.getText().toString().trim().equals(value);
    }

    public static boolean isTextEqual(EditText editText, String value) {
        return editText.getText().toString().equals(value);
    }

    // Whether the activity's string extra equals the value, case ignored.
    public static boolean isExtraEqual(Activity activity, String key, String value) {
        // The extra must be present: getStringExtra returns null for a missing key, and calling
        // equalsIgnoreCase on it throws NullPointerException.
        return activity.getIntent().getStringExtra(key).equalsIgnoreCase(value);
    }

    // Inflates a row layout.
    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attachToRoot) {
        // The inflater comes from the parent's context, while root and attachToRoot are passed
        // through unchanged. Adapters pass the parent as root with false, so layout params are
        // taken from it without attaching the view.
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attachToRoot);
    }
    public static View inflateView(ViewGroup parent, int layout, ViewGroup root, boolean attachToRoot) { return inflate(parent, layout, root, attachToRoot); }

    // An intent with the action.
    public static Intent newIntent(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        return intent;
    }
    public static Intent createIntent(String action) { return newIntent(action); }
    public static Intent newAction(String action) { return newIntent(action); }

    // Image rotation and scaling matrices.
    public static Matrix rotationMatrix(float degrees) {
        Matrix matrix = new Matrix();
        // postRotate on a new identity matrix gives a pure rotation by the degrees about the
        // origin.
        matrix.postRotate(degrees);
        return matrix;
    }
    public static Matrix createRotationMatrix(float degrees) { return rotationMatrix(degrees); }

    public static Matrix scaleMatrix(float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return matrix;
    }
    public static Matrix createScaleMatrix(float scaleX, float scaleY) { return scaleMatrix(scaleX, scaleY); }

    // Free space of the file system, in units of the given size.
    public static long availableSpace(StatFs stat, long blockSize, long unit) {
        // Multiplying before dividing keeps precision until the last step. For example, 4096-byte
        // blocks × 1000 free blocks = 4,096,000 bytes, and ÷ 1,048,576 gives 3 (integer division
        // truncates).
        return blockSize * stat.getAvailableBlocksLong() / unit;
    }
    public static long availableUnits(StatFs stat, long blockSize, long unit) { return availableSpace(stat, blockSize, unit); }
    public static long freeSpaceInUnit(StatFs stat, long blockSize, long unit) { return availableSpace(stat, blockSize, unit); }
    public static long availableMegabytes(StatFs stat, long blockSize, long unit) { return availableSpace(stat, blockSize, unit); }

    // Whether the external storage is in the given state.
    public static boolean isStorageState(String state) {
        // The state is compared as an exact string, for example against Environment.MEDIA_MOUNTED.
        return Environment.getExternalStorageState().equals(state);
    }
    public static boolean isMounted(String state) { return isStorageState(state); }

    // The current time in the format.
    public static String formatNow(SimpleDateFormat format) {
        // The pattern, locale and time zone all come from the format the caller built; only the
        // instant, the time of the call, comes from here.
        return format.format(new Date());
    }
    public static String formatTime(SimpleDateFormat format) { return formatNow(format); }
    public static String formatDate(SimpleDateFormat format) { return formatNow(format); }

    // Three strings joined, e.g. a photo file name.
    public static String concat(String first, String second, String third) {
        // String concatenation turns a null part into the text "null" rather than failing.
        return first + second + third;
    }
    public static String buildFileName(String first, String second, String third) { return concat(first, second, third); }
    public static String buildPhotoFileName(String first, String second, String third) { return concat(first, second, third); }

    // A StringBuilder holding the text, for the caller to append to.
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
    public static StringBuilder builderOf(String text) { return newBuilder(text); }
    public static StringBuilder newBuilderWith(String text) { return newBuilder(text); }

    public static StringBuilder newBuilder(String first, String second) {
        // Two parts appended in order; the builder stays open for further appends.
        return new StringBuilder().append(first).append(second);
    }

    // The progress dialog's message, joined from three parts.
    public static void setProgressMessage(String first, String second, String third, ProgressDialog progressDialog) {
        // Replaces the dialog's whole message with the three parts joined.
        progressDialog.setMessage(first + second + third);
    }
    public static void setAccuracyMessage(String first, String second, String third, ProgressDialog progressDialog) { setProgressMessage(first, second, third, progressDialog); }

    // The capture prompt: the message so far, the fix's accuracy and the tail.
    public static void appendAccuracy(Location location, StringBuilder message, String tail, AlertDialog alertDialog) {
        // Appends to the caller's builder in place, so calling this twice on one builder repeats
        // the accuracy and tail in the message.
        message.append(location.getAccuracy());
        message.append(tail);
        alertDialog.setMessage(message.toString());
    }
    public static void setDialogMessage(Location location, StringBuilder message, String tail, AlertDialog alertDialog) { appendAccuracy(location, message, tail, alertDialog); }

    // An alert builder with cancelable flag, title and message set.
    public static AlertDialog.Builder prepareBuilder(AlertDialog.Builder builder, boolean cancelable, int title, String message) {
        builder.setCancelable(cancelable);
        // The title is a string resource id, while the message is literal text.
        builder.setTitle(title);
        builder.setMessage(message);
        return builder;
    }
    public static AlertDialog.Builder buildAlert(AlertDialog.Builder builder, boolean cancelable, int title, String message) { return prepareBuilder(builder, cancelable, title, message); }
    public static AlertDialog.Builder prepareDialogBuilder(AlertDialog.Builder builder, boolean cancelable, int title, String message) { return prepareBuilder(builder, cancelable, title, message); }
    public static AlertDialog.Builder setupBuilder(AlertDialog.Builder builder, boolean cancelable, int title, String message) { return prepareBuilder(builder, cancelable, title, message); }

    // Shows the date picker with no date after today.
    public static void showDatePicker(DatePicker datePicker, DatePickerDialog dialog) {
        // Disallows any date after the current moment on the picker passed in, then shows the
        // dialog.
        datePicker.setMaxDate(System.currentTimeMillis());
        dialog.show();
    }
    public static void setupDatePicker(DatePicker datePicker, DatePickerDialog dialog) { showDatePicker(datePicker, dialog); }

    // Digits of a phone number field.
    public static int parseDigits(EditText editText, int start, int end) {
        // The end index is exclusive, so for "9876543210" with 0 and 3 the result is 987.
        // Non-digit text throws NumberFormatException, and text shorter than the end index throws
        // StringIndexOutOfBoundsException.
        return Integer.parseInt(editText.getText().toString().substring(start, end));
    }

    public static long parseLong(EditText editText) {
        // Parsed as a long because a ten-digit number such as 9876543210 is above the int maximum
        // of 2147483647.
        return Long.parseLong(editText.getText().toString());
    }

    // Four statements of a database upgrade.
    public static void execStatements(SQLiteDatabase db, String first, String second, String third, String fourth) {
        // Runs in the given order with no transaction here; if one statement throws SQLException,
        // the ones after it do not run.
        db.execSQL(first);
        db.execSQL(second);
        db.execSQL(third);
        db.execSQL(fourth);
    }
}
