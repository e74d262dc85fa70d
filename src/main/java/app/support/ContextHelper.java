package app.support;

import android.content.Context;

import com.android.volley.toolbox.Volley;

/**
 * Starts a Volley request queue for the context (the queue itself is not kept), under each name
 * the screens use.
 */
public class ContextHelper {

    public static void prepare(Context context) {
        Volley.newRequestQueue(context);
    }
    public static void q(Context context) { prepare(context); }
    public static void prepareContext(Context context) { prepare(context); }
    public static void prepareRequest(Context context) { prepare(context); }
    public static void newRequestQueue(Context context) { prepare(context); }
    public static void initialize(Context context) { prepare(context); }
    public static void setup(Context context) { prepare(context); }
    public static void checkConnection(Context context) { prepare(context); }
    public static void initVolley(Context context) { prepare(context); }
}
