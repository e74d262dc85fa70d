package app.support;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Starts one shared Volley request queue on the application context (kept for reuse), under each name
 * the screens use.
 */
public class ContextHelper {

    private static RequestQueue sQueue;

    public static void prepare(Context context) {
        synchronized (ContextHelper.class) {
            if (sQueue == null) {
                sQueue = Volley.newRequestQueue(context.getApplicationContext());
            }
        }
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
