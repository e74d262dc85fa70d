/*
 * Volley string request that posts a JSON text body encoded as UTF-8 and passes the raw response
 * string to the given listeners. Both the body content type and the Content-Type header name JSON
 * with UTF-8.
 */
package app.veldanex.invoice;

import app.util.ApiHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.tcs.stms.ixtevo.ui.sand_dispatch_invoice.VeldaNexFragment;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class VeldaNexInvoiceJsonRequest extends StringRequest {
    public final String body;
    public VeldaNexInvoiceJsonRequest(VeldaNexFragment fragment, int method, String url, Response.Listener<String> responseListener, Response.ErrorListener errorListener, String body)
    {
        super(method,url,responseListener,errorListener);
        this.body = body;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody()  throws  AuthFailureError
    {
        try
        {
            // A null body sends no payload; otherwise the text becomes UTF-8 bytes, so a two-byte
            // character such as é adds two bytes to the body.
            return body == null ? null : body.getBytes("utf-8");
        }
        catch (UnsupportedEncodingException uee)
        {
            // After logging, a null body is returned and the request goes out without a payload.
            VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s",body, "utf-8");
            return null;
        }
    }
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The headers are only the single Content-Type pair built by ApiHelper.mapOf.
        return ApiHelper.mapOf("Content-Type", "application/json; charset=utf-8");
    }
}
