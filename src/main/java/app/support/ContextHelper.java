package app.support;

import android.content.Context;

import com.tcs.stms.helper.RequestSingleton;

/**
 * Makes sure the app's one shared request queue (RequestSingleton) exists, under each name the
 * screens use.
 */
public class ContextHelper {

    public static void prepare(Context context) {
        RequestSingleton.getInstance(context);
    }
    public static void prepareContext(Context context) { prepare(context); }
    public static void prepareRequest(Context context) { prepare(context); }
    public static void newRequestQueue(Context context) { prepare(context); }
    public static void initialize(Context context) { prepare(context); }
    public static void setup(Context context) { prepare(context); }
    public static void checkConnection(Context context) { prepare(context); }
    public static void initVolley(Context context) { prepare(context); }
}
