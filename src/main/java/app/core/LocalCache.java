package app.core;

/**
 * The smart-home lists kept between screens, as JSON in the default preferences: the user's rooms,
 * zones, and the time rule of each time zone (stored under the zone id, as the pairing screen
 * stores it).
 */
public final class LocalCache {
    private static final String KEY_ROOMS = "smart_home_rooms";
    private static final String KEY_ZONES = "smart_home_zones";

    private LocalCache() {
    }

    public static void cacheRoomList(String json) {
        Prefs.putString(KEY_ROOMS, json);
    }

    public static String getCachedRoomList() {
        return Prefs.getString(KEY_ROOMS);
    }

    public static void cacheZoneList(String json) {
        Prefs.putString(KEY_ZONES, json);
    }

    public static String getCachedZoneList() {
        return Prefs.getString(KEY_ZONES);
    }

    public static void cacheTimeRule(String timeZoneId, String json) {
        Prefs.putString(timeZoneId, json);
    }

    public static String getCachedTimeRule(String timeZoneId) {
        return Prefs.getString(timeZoneId);
    }
}
