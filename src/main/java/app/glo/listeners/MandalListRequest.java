/*
 * Volley string request that sends caller-supplied JSON text as its body. Volley asks for the body
 * and headers while sending, then hands the response string to the listener or any failure to the
 * error listener given at construction.
 */
package app.glo.listeners;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.StockMonitoring.GLO.GLOMandalList;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import app.util.ApiHelper;

public class MandalListRequest extends StringRequest {

    private final String requestBody;

    public MandalListRequest(GLOMandalList mandalList, int method, String url, Response.Listener<String> listener,
                             Response.ErrorListener errorListener, String body) {
        super(method, url, listener, errorListener);
        requestBody = body;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            // A null body sends no payload; otherwise the text is encoded as UTF-8, e.g. "{}"
            // becomes the two bytes 0x7B 0x7D.
            return requestBody == null ? null : requestBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s",
                    requestBody, "utf-8");
            // Java always supports UTF-8, so this path is not expected; it logs and sends no body.
            return null;
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Header map built from one Content-Type pair carrying the same value that
        // getBodyContentType returns.
        return ApiHelper.mapOf("Content-Type", "application/json; charset=utf-8");
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }
}
