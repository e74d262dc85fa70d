/*
 * Volley string request for the school preview call that posts caller-supplied JSON text. While
 * sending, Volley reads the body and headers from the overrides here, then passes the reply string
 * to the listener or a failure to the error listener.
 */
package app.glo.listeners;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.StockMonitoring.GLO.GLOSchoolsPreviewActivity;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import app.util.ApiHelper;

public class SchoolPreviewRequest extends StringRequest {

    private final String requestBody;

    public SchoolPreviewRequest(GLOSchoolsPreviewActivity activity, int method, String url, Response.Listener<String> listener,
                                Response.ErrorListener errorListener, String body) {
        super(method, url, listener, errorListener);
        requestBody = body;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            // No body is sent when the text is null; otherwise it goes out as UTF-8 bytes, e.g.
            // "[]" becomes 0x5B 0x5D.
            return requestBody == null ? null : requestBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s",
                    requestBody, "utf-8");
            // UTF-8 is always present in Java, so this fallback only logs and drops the body.
            return null;
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Header map holding just the JSON Content-Type pair, the same value that
        // getBodyContentType reports.
        return ApiHelper.mapOf("Content-Type", "application/json; charset=utf-8");
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }
}
