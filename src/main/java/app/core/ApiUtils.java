package app.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Query parameters of the system-update calls: the watch's update channel (kept under the
 * given preference key).
 */
public final class ApiUtils {

    private ApiUtils() {
    }

    public static Map<String, String> buildParams(String channelKey, Context context) {
        Map<String, String> params = new HashMap<>();
        String channel = PrefUtils.getString(channelKey, context);
        params.put("channel", channel == null ? "" : channel);
        return params;
    }
}
