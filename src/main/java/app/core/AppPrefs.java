/*
 * Static accessors over the app's default SharedPreferences, fetched through AppContext on every
 * call. Getters return the stored value or a fallback: the source language defaults to
 * Chinese/zh-CN and the target language to English/en-US. Setters write with edit().apply(), which
 * queues the disk write but updates the in-memory copy at once, so a read that follows in the same
 * process sees the new value. Location keys are scoped per id by putting the id and an underscore
 * in front of a fixed suffix.
 */
package app.core;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * app级别的设置，存在shared preference里面
 */
public class AppPrefs {

    private static final String LOCATION_TIME = "latest_ticpod_location_time";

    private static final String LOCATION = "latest_ticpod_location";

    private static final String KEY_PICK_FROM_LANG = "key_pick_from_lang";

    private static final String KEY_PICK_FROM_LANG_CODE = "key_pick_from_lang_code";

    private static final String KEY_PICK_TO_LANG = "key_pick_to_lang";

    private static final String KEY_PICK_TO_LANG_CODE = "key_pick_to_lang_code";

    private static final String KEY_VERSION_CODE = "key_version_code";

    private static final String KEY_CLIENT_ID = "key_client_id";

    public static String getLocationInfo() {
        // Returns null when nothing is stored under this literal key.
        return getPrefs().getString("location_info", null);
    }

    public static String getFromLang() {
        return getPrefs().getString(KEY_PICK_FROM_LANG, "Chinese");
    }

    public static String getFromLangCode() {
        return getPrefs().getString(KEY_PICK_FROM_LANG_CODE, "zh-CN");
    }

    public static String getToLang() {
        return getPrefs().getString(KEY_PICK_TO_LANG, "English");
    }

    public static String getToLangCode() {
        return getPrefs().getString(KEY_PICK_TO_LANG_CODE, "en-US");
    }

    /**
     * This install's client id (the translation history is kept under it), made on first use.
     */
    public static String getClientId() {
        // The first call generates a random UUID and persists it; later calls return the stored
        // value.
        String id = getPrefs().getString(KEY_CLIENT_ID, null);
        if (id == null) {
            id = java.util.UUID.randomUUID().toString();
            getPrefs().edit().putString(KEY_CLIENT_ID, id).apply();
        }
        return id;
    }

    public static SharedPreferences getPrefs() {
        return PreferenceManager
                .getDefaultSharedPreferences(AppContext.get());
    }

    public static int getVersionCode() {
        // A value of -1 means no version code has been stored yet.
        return getPrefs().getInt(KEY_VERSION_CODE, -1);
    }

    public static void saveLatestLocation(String id, String location) {
        // For example, id "abc" gives the key "abc_" followed by the LOCATION constant, so each id
        // keeps its own entry.
        String key = id + '_' + LOCATION;
        getPrefs().edit().putString(key, location).apply();
    }

    public static void saveLocationTime(String id) {
        String key = id + '_' + LOCATION_TIME;
        // Stores the current wall-clock time in milliseconds, not a value passed in by the caller.
        getPrefs().edit().putLong(key, System.currentTimeMillis()).apply();
    }

    public static void setFromLang(String language) {
        getPrefs().edit().putString(KEY_PICK_FROM_LANG, language).apply();
    }

    public static void setFromLangCode(String languageCode) {
        getPrefs().edit().putString(KEY_PICK_FROM_LANG_CODE, languageCode).apply();
    }

    public static void setToLang(String language) {
        getPrefs().edit().putString(KEY_PICK_TO_LANG, language).apply();
    }

    public static void setToLangCode(String languageCode) {
        getPrefs().edit().putString(KEY_PICK_TO_LANG_CODE, languageCode).apply();
    }
}
