/*
 * Volley string request that sends a caller-supplied string as a UTF-8 JSON body. Volley calls
 * these overrides when it builds the HTTP request, and the listeners passed in receive the reply
 * or the error. The fragment argument is not kept.
 */
package app.ui.cpmreport;

import app.util.ApiHelper;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import com.android.volley.AuthFailureError;
import com.tcs.stms.ixtevo.ui.cpm_report.CpmReportFragment;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class CpmRequest extends StringRequest {

    private final String body;

    public CpmRequest(CpmReportFragment fragment, int method, String url, Response.Listener responseListener, Response.ErrorListener errorListener, String mRequestBody) {
        super(method, url, responseListener, errorListener);
        body = mRequestBody;
    }

    // sends the JSON body encoded as UTF-8
    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            // A null body sends no payload; UTF-8 is a charset every JVM must support, so the
            // catch is not expected to run.
            return body == null ? null : body.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", body, "utf-8");
            return null;
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return ApiHelper.headerMap("Content-Type", "application/json; charset=utf-8");
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }
}
