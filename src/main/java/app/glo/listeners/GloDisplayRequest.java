/*
 * Volley string request that posts a JSON text body and hands the raw response string to the
 * listeners it was given. Volley calls getBodyContentType, getBody and getHeaders while it builds
 * the HTTP call, so all three declare the same UTF-8 JSON type.
 */
package app.glo.listeners;

import app.util.ApiHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.StockMonitoring.GLO.GLODisplayActivity;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class GloDisplayRequest extends StringRequest {
    public final String body;

    public GloDisplayRequest(GLODisplayActivity gloDisplayActivity, int method, String url, Response.Listener<String> responseListener, Response.ErrorListener errorListener, String body) {
        super(method, url, responseListener, errorListener);
        this.body = body;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            // A null body sends no payload instead of throwing.
            if (this.body == null) {
                return null;
            }
            return this.body.getBytes("utf-8");
        } catch (UnsupportedEncodingException unused) {
            // If UTF-8 is reported unsupported, the failure is logged and the request goes out
            // with no body.
            VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", this.body, "utf-8");
            return null;
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return ApiHelper.mapOf("Content-Type", "application/json; charset=utf-8");
    }
}
