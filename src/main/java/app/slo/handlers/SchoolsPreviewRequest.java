/*
 * Volley string request for the schools preview screen. It sends a caller-supplied JSON string as
 * a UTF-8 body with a JSON content type. Replies and failures go to the two listeners passed to
 * the constructor.
 */
package app.slo.handlers;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.StockMonitoring.SLO.SLOSchoolsPreviewActivity;

import app.util.ApiHelper;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class SchoolsPreviewRequest extends StringRequest {
    public final String requestBody;

    public SchoolsPreviewRequest(SLOSchoolsPreviewActivity activity, int method, String url, Response.Listener<String> listener,
                                 Response.ErrorListener errorListener, String requestBody) {
        super(method, url, listener, errorListener);
        this.requestBody = requestBody;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            // A null body sends no payload. An encoding failure is logged and also returns null
            // instead of throwing.
            return requestBody == null ? null : requestBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
            return null;
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Headers are built by ApiHelper.headerMap from the JSON Content-Type pair.
        return ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
    }

    @Override
    public String getBodyContentType() {
        // Matches the Content-Type header so the server reads the body as UTF-8 JSON.
        return "application/json; charset=utf-8";
    }
}
