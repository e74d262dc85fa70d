/*
 * Volley string request that sends a prepared text body to the given url and returns the raw reply
 * text to the supplied listeners. The body is fixed at construction and sent as UTF-8 bytes under
 * a JSON content type.
 */
package app.slo.handlers;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.StockMonitoring.SLO.SLODisplayActivity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class SloDisplayRequest extends StringRequest {

    private final String requestBody;

    public SloDisplayRequest(SLODisplayActivity slodisplay, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String requestBody) {
        super(method, url, listener, errorListener);
        this.requestBody = requestBody;
    }




    /**
     * Content-Type is set as a header as well as through getBodyContentType, both naming JSON in
     * UTF-8.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            // A null body yields no bytes, so the request carries no body; otherwise the string is
            // encoded as UTF-8.
            return requestBody == null ? null : requestBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            // UTF-8 is a charset every Java platform must support, so this branch only logs and
            // returns null.
            VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
            return null;
        }
    }
}
