/*
 * Keeps every setting in one SharedPreferences file and reads it fresh on each call, so the class
 * holds no state of its own. Switches are booleans that default to false. Times are long
 * milliseconds that default to 0. Writes go through apply(): the new value can be read at once,
 * and the disk write happens in the background. Each app's notification switch has its own key,
 * made from the prefix "app_remind_" and the app's package name.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The lite watch's reminder and display settings as the phone keeps them, in the "watch_lite_settings"
 * preferences. Every switch is off and every time unset (0) until stored.
 */
public final class WatchLiteSettings {
    /**
     * A single shared instance. It holds no fields, so all instances would see the same stored
     * values.
     */
    public static final WatchLiteSettings instance = new WatchLiteSettings();

    /**
     * Looked up on every call, which requires AppContext to be ready. Android keeps one
     * preferences object per name within the process.
     */
    public SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences("watch_lite_settings", Context.MODE_PRIVATE);
    }

    /**
     * A key that was never stored reads as false, which turns the switch off.
     */
    private boolean get(String key) {
        return prefs().getBoolean(key, false);
    }

    /**
     * apply() returns before the disk write finishes.
     */
    private void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public boolean isCallRemindEnabled() {
        return get("call_remind");
    }

    public void setCallRemindEnabled(boolean enabled) {
        put("call_remind", enabled);
    }

    public boolean isSmsRemindEnabled() {
        return get("sms_remind");
    }

    public void setSmsRemindEnabled(boolean enabled) {
        put("sms_remind", enabled);
    }

    public boolean isVibrateRemindEnabled() {
        return get("vibrate_remind");
    }

    public void setVibrateRemindEnabled(boolean enabled) {
        put("vibrate_remind", enabled);
    }

    public boolean isCallVibrateEnabled() {
        return get("call_vibrate");
    }

    public void setCallVibrateEnabled(boolean enabled) {
        put("call_vibrate", enabled);
    }

    /**
     * The sedentary reminder's vibration switch. Its window is given by the start and end times
     * below.
     */
    public boolean isSedentaryVibrateEnabled() {
        return get("sedentary_vibrate");
    }

    public void setSedentaryVibrateEnabled(boolean enabled) {
        put("sedentary_vibrate", enabled);
    }

    public boolean isSedentaryDisturbEnabled() {
        return get("sedentary_disturb");
    }

    public void setSedentaryDisturbEnabled(boolean enabled) {
        put("sedentary_disturb", enabled);
    }

    /**
     * 0 until a start time has been stored.
     */
    public long getSedentaryStartTime() {
        return prefs().getLong("sedentary_start", 0L);
    }

    public long getSedentaryEndTime() {
        return prefs().getLong("sedentary_end", 0L);
    }

    /**
     * Stored as given. Nothing checks that the start comes before the end.
     */
    public void setSedentaryStartTime(long millis) {
        prefs().edit().putLong("sedentary_start", millis).apply();
    }

    public void setSedentaryEndTime(long millis) {
        prefs().edit().putLong("sedentary_end", millis).apply();
    }

    public boolean isNotDisturbEnabled() {
        return get("not_disturb");
    }

    public void setNotDisturbEnabled(boolean enabled) {
        put("not_disturb", enabled);
    }

    /**
     * The all-day flag is separate from the start and end times and from the main do-not-disturb
     * switch.
     */
    public boolean isNotDisturbAllDay() {
        return get("not_disturb_all_day");
    }

    public long getNotDisturbStartTime() {
        return prefs().getLong("not_disturb_start", 0L);
    }

    public long getNotDisturbEndTime() {
        return prefs().getLong("not_disturb_end", 0L);
    }

    /**
     * The do-not-disturb window in milliseconds, stored as given, like the sedentary window.
     */
    public void setNotDisturbStartTime(long millis) {
        prefs().edit().putLong("not_disturb_start", millis).apply();
    }

    public void setNotDisturbEndTime(long millis) {
        prefs().edit().putLong("not_disturb_end", millis).apply();
    }

    public boolean isRaiseHandBrightEnabled() {
        return get("raise_hand_bright");
    }

    public void setRaiseHandBrightEnabled(boolean enabled) {
        put("raise_hand_bright", enabled);
    }

    public boolean isHeartRateMonitorEnabled() {
        return get("heart_rate_monitor");
    }

    public void setHeartRateMonitorEnabled(boolean enabled) {
        put("heart_rate_monitor", enabled);
    }

    /**
     * The master switch of app-notification reminders.
     */
    public boolean isAppRemindEnabled() {
        return get("app_remind");
    }

    /**
     * Stored under its own key. Changing it leaves each app's switch as it was.
     */
    public void setAppRemindEnabled(boolean enabled) {
        put("app_remind", enabled);
    }

    /**
     * Whether notifications of one app (by package name) are passed on to the watch.
     */
    public boolean isAppNotificationEnabled(String packageName) {
        // The package "com.example.chat" reads the key "app_remind_com.example.chat". Every app is
        // off until its key is stored, and this reading does not consult the master switch.
        return get("app_remind_" + packageName);
    }

    public void setAppNotificationEnabled(String packageName, boolean enabled) {
        put("app_remind_" + packageName, enabled);
    }
}
