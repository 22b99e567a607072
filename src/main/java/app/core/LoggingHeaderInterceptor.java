/*
 * OkHttp interceptor that logs at debug level around each call. It logs the request's method, URL
 * and headers before passing the request down the chain, then the response's status code, the URL
 * and the response headers.
 */
package app.core;

import android.util.Log;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's method, URL and headers, and the response code with its headers.
 */
public class LoggingHeaderInterceptor implements Interceptor {
    private static final String TAG = "HttpHeaders";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(TAG, "--> " + request.method() + " " + request.url() + "\n" + format(request.headers()));
        // If proceed throws, the exception propagates and no response line is logged.
        Response response = chain.proceed(request);
        Log.d(TAG, "<-- " + response.code() + " " + request.url() + "\n" + format(response.headers()));
        return response;
    }

    private static String format(Headers headers) {
        StringBuilder builder = new StringBuilder();
        // Writes one "Name: value" line per header entry, so a repeated header name appears once
        // per value.
        for (int i = 0; i < headers.size(); i++) {
            builder.append(headers.name(i)).append(": ").append(headers.value(i)).append('\n');
        }
        return builder.toString();
    }
}
