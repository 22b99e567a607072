package app.core;

/**
 * The body values the lite watch counts with: height and weight from the account's body data
 * (BodyMetrics) and the watch's screen-off time. A missing value falls back to an average adult
 * (170 cm, 60 kg) and 5 seconds.
 */
public final class UserSettings {
    public static final UserSettings instance = new UserSettings();

    /** Step length in cm, 0.415 of the height. */
    public int stepLength() {
        float height = new BodyMetrics().heightCm;
        return Math.round((height > 0 ? height : 170f) * 0.415f);
    }

    /** Weight in kg. */
    public int weight() {
        float weight = new BodyMetrics().weightKg;
        return Math.round(weight > 0 ? weight : 60f);
    }

    /** Screen-off time in seconds. */
    public int offScreenTime() {
        return WatchLiteSettings.instance.prefs().getInt("off_screen_time", 5);
    }
}
