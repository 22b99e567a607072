/*
 * Sends the JSON body as UTF-8 and hands the response bytes, undecoded, to the listener, with
 * cache headers parsed by HttpHeaderParser.
 */
package app.core;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;

/** A Volley request with a JSON body whose answer is kept as raw bytes (it may be gzipped). */
public class ByteQueryRequest extends Request<byte[]> {
    public final String body;
    public final Response.Listener<byte[]> listener;

    public ByteQueryRequest(int method, String url, String body, Response.Listener<byte[]> listener,
                            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.body = body;
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // A null body sends the request without a body.
        return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // No decoding or content check here; the listener gets exactly the bytes received.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        // The listener must be non-null, or delivery throws a NullPointerException.
        listener.onResponse(response);
    }
}
