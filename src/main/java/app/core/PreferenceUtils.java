package app.core;

/**
 * The last firmware check of the smart-home devices, as the JSON of a FirmwareResponse.
 */
public final class PreferenceUtils {
    private static final String KEY_FIRMWARE = "smart_home_firmware";

    private PreferenceUtils() {
    }

    public static String getFirmwareJson() {
        return Prefs.getString(KEY_FIRMWARE);
    }

    public static void saveFirmwareJson(String json) {
        Prefs.putString(KEY_FIRMWARE, json);
    }
}
