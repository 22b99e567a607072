/*
 * Builds a hotword model's update-check URL by adding the type, model, version, channel and the
 * app's package name as query parameters to the given host URL.
 */
package app.core;

import android.content.Context;

import com.squareup.okhttp.HttpUrl;

/** The update-check address of one hotword model type. */
public final class HotwordUrlBuilder {

    private HotwordUrlBuilder() {
    }

    /** Null when host is not an http(s) address. */
    public static HttpUrl build(Context context, String host, String type, String model, String version,
                                String channel) {
        HttpUrl base = HttpUrl.parse(host);
        // HttpUrl.parse returns null for text that is not an http or https URL, so callers must
        // handle a null result.
        if (base == null) {
            return null;
        }
        return base.newBuilder()
                .addQueryParameter("type", type)
                .addQueryParameter("model", model)
                .addQueryParameter("version", version)
                .addQueryParameter("channel", channel)
                .addQueryParameter("package", context.getPackageName())
                .build();
    }
}
