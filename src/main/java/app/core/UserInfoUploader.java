/*
 * Uploads the current contact and app name lists as JSON whenever either list changes. Uploads run
 * on one background thread, so they go one at a time in the order they were submitted. Each upload
 * captures both lists when it is queued. A successful reply's "id" goes into the static
 * userInfoId, which every instance shares. Failures are logged and leave the last id unchanged.
 */
package app.core;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torsazo.companion.aw.base.ServerSettings;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the user's contact and app names to the speech server, so that online recognition knows
 * them. The server answers with an id that each recognition then carries as "user_info_id".
 */
public class UserInfoUploader {
    public static final String UPLOAD_URL = "https://speech.example/user_info";
    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Static and volatile because the worker thread writes it and any thread may read it through
     * getUserInfoId.
     */
    public static volatile String userInfoId = "";

    public final Context context;
    public final ExecutorService executor =
            Executors.newSingleThreadExecutor(new NamedThreadFactory("UserInfoUploader", -2));
    public volatile String[] contacts = new String[0];
    public volatile String[] apps = new String[0];

    public UserInfoUploader(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The id of the last upload the server accepted ("" before one). */
    public static String getUserInfoId() {
        return userInfoId;
    }

    public void onContactsUpdated(String[] names) {
        // A null list is stored as empty, so the upload sends [] instead of failing on
        // Arrays.asList.
        contacts = names == null ? new String[0] : names;
        upload();
    }

    public void onWatchAppsUpdated(String[] names) {
        apps = names == null ? new String[0] : names;
        upload();
    }

    public void stop() {
        executor.shutdownNow();
    }

    public final void upload() {
        // The body is built on the caller's thread, so later list changes do not alter an upload
        // that is already queued. The true argument keeps the keys in insertion order.
        final JSONObject body = new JSONObject(true);
        body.put("appkey", SpeechConfig.appKey);
        body.put("device_id", SpeechConfig.getDeviceId());
        body.put("contacts", Arrays.asList(contacts));
        body.put("apps", Arrays.asList(apps));
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder().url(ServerSettings.url(UPLOAD_URL))
                        .post(RequestBody.create(JSON_TYPE, body.toJSONString())).build();
                try {
                    Response response = HttpClientProvider.getInstance().newCall(request).execute();
                    String reply = response.body().string();
                    // The reply body is read before the status check. A rejected upload only logs
                    // the HTTP code and keeps the previous id.
                    if (!response.isSuccessful()) {
                        SpeechLogger.warn("[SpeechSDK]UserInfoUploader", "upload failed: " + response.code());
                        return;
                    }
                    String id = JSON.parseObject(reply).getString("id");
                    if (id != null) {
                        userInfoId = id;
                    }
                } catch (IOException | RuntimeException e) {
                    SpeechLogger.warnWithThrowable("[SpeechSDK]UserInfoUploader", "upload failed", e);
                }
            }
        });
    }
}
