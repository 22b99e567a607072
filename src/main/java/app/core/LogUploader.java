/*
 * Posts a text body to the realtime log endpoint through OkHttp without blocking. uploadRealtime
 * builds the request with this device's id in a header and enqueues it on the shared client. The
 * result reaches the callback on OkHttp's worker thread, not the caller's thread.
 */
package app.core;

import android.content.Context;

import com.torsazo.companion.aw.base.ServerSettings;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the watch's realtime log lines to the log server.
 */
public class LogUploader {
    public static final String REALTIME_URL = "https://log-api.example/log/realtime";
    /**
     * All uploaders share one client, and with it its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public interface UploadCallback {
        void onUploadFinished(boolean success);
    }

    private final Context context;

    public LogUploader(Context context) {
        this.context = context;
    }

    /** Posts the text; the callback hears whether the server took it. */
    public void uploadRealtime(String data, UploadCallback callback) {
        Request request = new Request.Builder()
                .url(ServerSettings.url(REALTIME_URL))
                .header("X-Device-Id", DeviceIdHelper.getDeviceId(context))
                .post(RequestBody.create(data, MediaType.get("text/plain; charset=utf-8")))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors and timeouts end here and report false.
                callback.onUploadFinished(false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is never read, so the response is closed first to free the connection.
                // Success means a 2xx code, so a 404 or 500 reports false.
                response.close();
                callback.onUploadFinished(response.isSuccessful());
            }
        });
    }
}
