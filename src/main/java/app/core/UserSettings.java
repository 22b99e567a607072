package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The body values the lite watch counts with: height and weight from the "body_metrics"
 * preferences (the account's body data) and the watch's screen-off time. A missing value falls back
 * to an average adult (170 cm, 60 kg) and 5 seconds.
 */
public final class UserSettings {
    public static final UserSettings instance = new UserSettings();

    private SharedPreferences body() {
        return AppContext.get().getSharedPreferences("body_metrics", Context.MODE_PRIVATE);
    }

    /** Step length in cm, 0.415 of the height. */
    public int stepLength() {
        float height = body().getFloat("height", 0f);
        return Math.round((height > 0 ? height : 170f) * 0.415f);
    }

    /** Weight in kg. */
    public int weight() {
        float weight = body().getFloat("weight", 0f);
        return Math.round(weight > 0 ? weight : 60f);
    }

    /** Screen-off time in seconds. */
    public int offScreenTime() {
        return WatchLiteSettings.instance.prefs().getInt("off_screen_time", 5);
    }
}
