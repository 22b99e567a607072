package app.core;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Puts the signed-in user's token and wwid on every request as the "token" and "wwid" headers;
 * nothing is added while nobody is signed in.
 */
public class RequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        String token = UserSession.getToken();
        if (!TextUtils.isEmpty(token)) {
            builder.header("token", token);
        }
        String wwid = UserSession.getWwid();
        if (!TextUtils.isEmpty(wwid)) {
            builder.header("wwid", wwid);
        }
        return chain.proceed(builder.build());
    }
}
