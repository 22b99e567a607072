/*
 * Fetches a JSON settings object over HTTP and copies any hotword and keep-alive fields it carries
 * into the static settings held in SpeechConfig and NetworkConfig. pull builds the URL with the
 * app key and runs a blocking request through the shared client. It then hands the parsed body to
 * apply. apply changes only the keys that are present, so any field the server leaves out keeps
 * its current value.
 */
package app.core;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torsazo.companion.aw.base.ServerSettings;

import java.io.IOException;

/**
 * Fetches the speech SDK's settings from the server and applies them: the hotword update
 * settings ("hotword": enabled, host, channel) and the websocket keep-alive ("keep_alive").
 */
public class ConfigPuller {
    public static final String CONFIG_URL = "https://speech.example/config";

    public final Context context;

    public ConfigPuller(Context context) {
        this.context = context;
    }

    /** Runs on the caller's thread; a failure leaves the settings as they were. */
    public void pull() {
        // ServerSettings.url maps the address before it is parsed. A null app key is sent as an
        // empty parameter rather than as the text "null".
        HttpUrl url = HttpUrl.parse(ServerSettings.url(CONFIG_URL)).newBuilder()
                .addQueryParameter("appkey", SpeechConfig.appKey == null ? "" : SpeechConfig.appKey)
                .build();
        try {
            Response response = HttpClientProvider.getInstance()
                    .newCall(new Request.Builder().url(url).get().build()).execute();
            String body = response.body().string();
            if (!response.isSuccessful()) {
                SpeechLogger.warn("[SpeechSDK]ConfigPuller", "pull failed: " + response.code());
                return;
            }
            apply(JSON.parseObject(body));
        } catch (IOException | RuntimeException e) {
            SpeechLogger.warnWithThrowable("[SpeechSDK]ConfigPuller", "pull failed", e);
        }
    }

    /**
     * Each key is applied only when it is present. For example, {"hotword":{"host":"h"}} sets host
     * and leaves enabled, channel and keepAlive unchanged.
     */
    public final void apply(JSONObject config) {
        JSONObject hotword = config.getJSONObject("hotword");
        if (hotword != null) {
            if (hotword.containsKey("enabled")) {
                SpeechConfig.hotwordConfig.enabled = hotword.getBooleanValue("enabled");
            }
            if (hotword.containsKey("host")) {
                SpeechConfig.hotwordConfig.host = hotword.getString("host");
            }
            if (hotword.containsKey("channel")) {
                SpeechConfig.hotwordConfig.channel = hotword.getString("channel");
            }
        }
        if (config.containsKey("keep_alive")) {
            NetworkConfig.keepAlive = config.getBooleanValue("keep_alive");
        }
    }
}
