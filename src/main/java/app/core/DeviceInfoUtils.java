package app.core;

import java.util.TimeZone;

/**
 * What a newly bound plug is given: the name and icon chosen while pairing, the phone's time zone
 * and that zone's cached time rule.
 */
public final class DeviceInfoUtils {
    private DeviceInfoUtils() {
    }

    public static String getDeviceName() {
        return Prefs.getString(PlugRepository.KEY_NAME);
    }

    public static String getDisplayType() {
        return Prefs.getString(PlugRepository.KEY_ICON);
    }

    public static String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    public static String getTimeRule(String timeZoneId) {
        return LocalCache.getCachedTimeRule(timeZoneId);
    }
}
