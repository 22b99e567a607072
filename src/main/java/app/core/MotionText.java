/*
 * Gives each sleep state's display name from string resources, and formats epoch milliseconds as a
 * time of day. Deep, light and REM sleep are named; any other state reads as awake.
 */
package app.core;

import android.content.Context;
import android.text.format.DateFormat;

import com.torsazo.health.common.data.pojo.MotionType;

/**
 * Names of the sleep states and times in the device's clock format.
 */
public final class MotionText {
    private MotionText() {
    }

    public static String getName(Context context, MotionType type) {
        switch (type) {
            case DeepSleep:
                return context.getString(R.string.sleep_deep);
            case LightSleep:
                return context.getString(R.string.sleep_light);
            case Rem:
                return context.getString(R.string.sleep_rem);
            default:
                return context.getString(R.string.sleep_awake);
        }
    }

    public static CharSequence formatTime(Context context, long millis) {
        // Follows the device's 12- or 24-hour setting, so the same time shows as 10:30 PM or
        // 22:30.
        return DateFormat.getTimeFormat(context).format(millis);
    }
}
