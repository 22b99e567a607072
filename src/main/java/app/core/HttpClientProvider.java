/*
 * Lazily creates one shared OkHttpClient with a 15-second connect timeout and a 30-second read
 * timeout, using double-checked locking.
 */
package app.core;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/** The HTTP client of the speech SDK's downloads. */
public final class HttpClientProvider {
    public static volatile OkHttpClient client;

    private HttpClientProvider() {
    }

    public static OkHttpClient getInstance() {
        if (client == null) {
            synchronized (HttpClientProvider.class) {
                if (client == null) {
                    OkHttpClient newClient = new OkHttpClient();
                    newClient.setConnectTimeout(15, TimeUnit.SECONDS);
                    newClient.setReadTimeout(30, TimeUnit.SECONDS);
                    // The client is fully configured before it is stored in the volatile field, so
                    // other threads never see it without its timeouts.
                    client = newClient;
                }
            }
        }
        return client;
    }
}
