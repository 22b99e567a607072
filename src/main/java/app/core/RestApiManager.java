package app.core;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.torsazo.companion.aw.base.App;
import com.torsazo.companion.R;
import com.torsazo.companion.account.network.api.RequestBean;

public class RestApiManager {

    /**
     * Builds a Volley request from a RequestBean, logs it in debug builds, and adds it to the
     * app's request queue. The response body is parsed as JSON with fastjson into the bean's
     * generic type. The app's request queue must exist, otherwise a RuntimeException is thrown.
     * The method returns the queued request, or null when there is no network.
     */
    public static <K extends RequestBean<T>, T> RestRequest<T> execute(Activity activity, final K request,
            RestRequest.Listener<T> listener) {

        RequestQueue requestQueue = App.getInstance().appRequestQueue;

        if (requestQueue == null) {
            throw new RuntimeException("RequestQueue is null, app not initialized!");
        }

        Context context = AppContext.get();

        if (!FeatureUtils.isNetworkConnected(context)) {
            if (listener != null) {
                // The listener may be null; in that case going offline shows only as the null
                // return value.
                listener.onError(new VolleyError(context.getString(R.string.tips_network_unavailable)), true);
            }

            return null;
        }

        int method = request.method();
        String url = request.url();

        String contentType = request.contentType();
        byte[] body = request.body();

        // Only GET requests get the appkey. For example, ".../list" becomes ".../list?appkey=K"
        // and ".../list?p=1" becomes ".../list?p=1&appkey=K"; other methods keep their URL and
        // send the body instead.
        if (method == Method.GET) {
            if (url.contains("?")) {
                url = url + "&appkey=" + request.getAppkey();
            } else {
                url = url + "?appkey=" + request.getAppkey();
            }
        }

        // The body is decoded with the platform default charset here, for logging only.
        if (Logger.isDebug()) {
            Logger.debug(RestApiManager.class.getSimpleName(), "RestApiManager request:" + "\n\tmethod = " + method
                    + "\n\turl = " + url + "\n\tcontentType = " + contentType + "\n\tbody = "
                    + (body == null ? "null" : new String(body)));
        }

        RestRequest<T> t = new RestRequest<T>(activity, method, url, contentType, body, listener) {

            @Override
            public Response<T> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The charset comes from the response headers through HttpHeaderParser.
                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));

                    if (Logger.isDebug()) {
                        Logger.debug(RestApiManager.class.getSimpleName(), "response data = " + jsonString);
                    }

                    // A successful result carries the cache entry built from the response's cache
                    // headers.
                    return Response.success(JSON.parseObject(jsonString, request.genericType()),
                            HttpHeaderParser.parseCacheHeaders(response));

                } catch (Exception e) {
                    // Any failure, such as a charset or JSON parse error, becomes a VolleyError
                    // that carries only the exception message.
                    return Response.error(new VolleyError(e.getMessage()));
                }
            }

        };

        requestQueue.add(t);

        return t;
    }
}
