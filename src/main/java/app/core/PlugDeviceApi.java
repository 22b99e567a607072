/*
 * Posts JSON to the plug at a fixed address and turns each reply into a typed object. Both public
 * calls go through post(), which does nothing until the returned Observable is subscribed. Then it
 * builds a new client, bound to the given Network when there is one, and sends the body to
 * ServerSettings.url(BASE_URL) plus the path. The reply is parsed with the shared Gson, and a
 * status outside 200..299 ends the Observable with an IOException.
 */
package app.core;

import android.net.Network;

import com.google.gson.Gson;
import com.torsazo.companion.aw.base.ServerSettings;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;

/**
 * Talks to an unconfigured plug on its own access point (BASE_URL): the Wi-Fi networks it sees,
 * and the home network and account it is to use. With a Network given, the calls go out on it.
 */
public class PlugDeviceApi {
    public static final String BASE_URL = "http://10.10.10.1/";
    private static final PlugDeviceApi INSTANCE = new PlugDeviceApi();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    public final Gson gson = new Gson();

    public static PlugDeviceApi getInstance() {
        return INSTANCE;
    }

    public Observable<WifiScanResponse> requestWifiScan(Network network) {
        return post(network, "wifi/scan", "{}", WifiScanResponse.class);
    }

    public Observable<PlugConfigResponse> configNetwork(PlugConfigRequest request, Network network) {
        return post(network, "wifi/config", gson.toJson(request), PlugConfigResponse.class);
    }

    private <T> Observable<T> post(Network network, String path, String body, Class<T> type) {
        return Observable.fromCallable(() -> {
            // A new client per call keeps the Network binding to this one request; only the
            // connect timeout is set.
            OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS);
            if (network != null) {
                builder.socketFactory(network.getSocketFactory());
            }
            Request request = new Request.Builder().url(ServerSettings.url(BASE_URL) + path)
                    .post(okhttp3.RequestBody.create(body, JSON)).build();
            try (Response response = builder.build().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                // Gson yields null for an empty body.
                return gson.fromJson(response.body().string(), type);
            }
        });
    }
}
