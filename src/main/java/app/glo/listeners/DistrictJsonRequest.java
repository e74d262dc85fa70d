/*
 * Volley string request that posts a caller-supplied text as a UTF-8 JSON body. The reply stays a
 * raw string for the listener to parse.
 */
package app.glo.listeners;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.StockMonitoring.GLO.GLODistrictList;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class DistrictJsonRequest extends StringRequest
{
    public final String requestBody;

    /**
     * The int is a Volley Request.Method value passed to the parent unchanged. The body text is
     * kept as given and only encoded when Volley calls getBody.
     */
    public DistrictJsonRequest(GLODistrictList district_list, int post, String url, Response.Listener listener, Response.ErrorListener errorListener, String requestbody) {
        super(post, url, listener, errorListener);
        this.requestBody = requestbody;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    // Pass your parameters in RequestBody
    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            // A null body returns null, which Volley treats as a request with no body. Otherwise
            // the text is encoded as UTF-8 bytes.
            return requestBody == null ? null : requestBody.getBytes("utf-8");

        } catch (UnsupportedEncodingException uee) {
            VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
            return null;
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        return headers;
    }
}
