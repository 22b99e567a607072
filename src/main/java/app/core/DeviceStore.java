/*
 * Persists one BLE device as JSON under a single preferences key and keeps its address in a
 * volatile static cache. saveDevice writes the JSON and refreshes the cache, while getAddress
 * fills the cache from storage on first use.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torsazo.soltavo.youngwatch.data.BleDevice;

/**
 * Device Store.
 *
 */
public final class DeviceStore {
    public static volatile String cachedAddress = "";

    public static SharedPreferences getPreferences() {
        return AppContext.get().getSharedPreferences("young_watch", Context.MODE_PRIVATE);
    }

    public static BleDevice loadDevice() {
        SharedPreferences preferences = getPreferences();
        // A missing or empty entry returns null without attempting a parse.
        String deviceStr = preferences.getString("ute_device", null);

        if (TextUtils.isEmpty(deviceStr)) {
            return null;
        }

        BleDevice device = JsonUtils.fromJson(deviceStr, BleDevice.class);
        return device;
    }

    public static void saveDevice(BleDevice device) {
        SharedPreferences preferences = getPreferences();
        String deviceStr = JsonUtils.toJson(device);

        // apply writes to disk asynchronously, but the cache is updated right away, so getAddress
        // sees the new address at once.
        preferences.edit().putString("ute_device", deviceStr).apply();
        cachedAddress = device.getAddress();
    }

    public static String getAddress() {
        if (TextUtils.isEmpty(cachedAddress)) {
            BleDevice device = loadDevice();
            if (device != null) {
                cachedAddress = device.getAddress();
            }
        }
        // Returns the empty string when no device has been saved.
        return cachedAddress;
    }

}
