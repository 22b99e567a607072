package app.core;

import android.bluetooth.BluetoothDevice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide state of the earbuds link: the BLE devices connected now, keyed by address, and
 * the running pairing service's intent entry point (null while none is running).
 */
public class DeviceCache {

    public static final DeviceCache INSTANCE = new DeviceCache();

    public final Map<String, BluetoothDevice> deviceMap = new ConcurrentHashMap<>();

    public volatile IntentHandler connection;

    public Map<String, BluetoothDevice> getDeviceMap() {
        return deviceMap;
    }

    public IntentHandler getConnection() {
        return connection;
    }

    /**
     * The app's tracker; null until CompanionTracker.init has run.
     */
    public static TrackingService getTracker() {
        return CompanionTracker.instance;
    }
}
