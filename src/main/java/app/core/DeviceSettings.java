package app.core;

/**
 * Small values kept per watch on the phone (e.g. the count of album files not yet seen).
 */
public class DeviceSettings {
    private static final String STORE = "kids_device_settings";
    private static final DeviceSettings INSTANCE = new DeviceSettings();

    public static DeviceSettings getInstance() {
        return INSTANCE;
    }

    /**
     * notify tells the watch list to refresh its badges.
     */
    public void setValue(String kidsId, String key, int value, boolean notify) {
        if (kidsId == null) {
            return;
        }
        Prefs.putInt(AppContext.get(), STORE, kidsId + "_" + key, value);
        if (notify) {
            WatchDeviceManager.getInstance(AppContext.get()).setBadgeCount(kidsId, value);
        }
    }

    public int getValue(String kidsId, String key, int def) {
        return Prefs.getInt(AppContext.get(), STORE, kidsId + "_" + key, def);
    }
}
