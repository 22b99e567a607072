/*
 * Posts a request as JSON to a plug's local HTTP address and parses the JSON reply into
 * NsdControlResponse, all wrapped in a lazy rx Observable. The singleton shares one OkHttpClient
 * and one Gson across every call.
 */
package app.core;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;

/**
 * Sends a command straight to a plug found on the local network, as JSON over HTTP.
 */
public class NsdClient {
    private static final NsdClient INSTANCE = new NsdClient();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    public final OkHttpClient client = new OkHttpClient();
    public final Gson gson = new Gson();

    public static NsdClient getInstance() {
        return INSTANCE;
    }

    public Observable<NsdControlResponse> control(String url, NsdControlRequest request) {
        // fromCallable waits until subscription to make the blocking HTTP call, and runs it on
        // whatever scheduler the subscriber picks. Any thrown exception reaches onError.
        return Observable.fromCallable(() -> {
            Request httpRequest = new Request.Builder().url(url)
                    .post(okhttp3.RequestBody.create(gson.toJson(request), JSON)).build();
            // try-with-resources closes the response and its body on every path, including the
            // error throw.
            try (Response response = client.newCall(httpRequest).execute()) {
                // Any status outside 2xx becomes an IOException; for example, a 404 gives "HTTP
                // 404".
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                return gson.fromJson(response.body().string(), NsdControlResponse.class);
            }
        });
    }
}
