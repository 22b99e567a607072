/*
 * Keeps a static, lock-guarded cache of band info by address plus upgrade flags by firmware
 * version. Class initialisation subscribes to the device store's change and delete streams, then
 * loads the stored devices once. Every read and write of the maps and the current address goes
 * through synchronized methods.
 */
package app.core;

import android.text.TextUtils;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.torsazo.soltavo.wristband.device.settings.persistence.DeviceDataSourceImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * The bound bands as the app knows them now: each band's reported info (read from the device
 * store and kept current with it), the band in use, and which firmware versions have an upgrade
 * waiting.
 */
public final class BoundBands {
    private static final Map<String, LsDeviceInfo> DEVICES = new HashMap<>();
    private static final Map<String, Boolean> UPGRADE_AVAILABLE = new HashMap<>();
    private static String currentAddress;

    static {
        // Changes without deviceInfo are ignored, so an existing entry is kept as it was.
        DeviceDataSourceImpl.getInstance().dataChange().subscribe(info -> {
            if (info.deviceInfo != null) {
                put(info.macAddress, info.deviceInfo);
            }
        }, error -> Logger.e("BoundBands", "device store failed", error));
        // A deleted band that is the current one also clears currentAddress.
        DeviceDataSourceImpl.getInstance().deviceDel().subscribe(BoundBands::remove,
                error -> Logger.e("BoundBands", "device store failed", error));
        // Blocks class initialisation until the store query emits its first list; putIfAbsent
        // keeps any entry the change stream already put.
        for (DeviceInfoEntity info : DeviceDataSourceImpl.getInstance().queryDevices().toBlocking().first()) {
            if (info.deviceInfo != null) {
                DEVICES.putIfAbsent(info.macAddress, info.deviceInfo);
            }
        }
    }

    private static synchronized void put(String address, LsDeviceInfo info) {
        DEVICES.put(address, info);
    }

    private static synchronized void remove(String address) {
        DEVICES.remove(address);
        // TextUtils.equals is null-safe, so a null address clears a null currentAddress
        // harmlessly.
        if (TextUtils.equals(address, currentAddress)) {
            currentAddress = null;
        }
    }

    public static synchronized LsDeviceInfo getDevice(String address) {
        return DEVICES.get(address);
    }

    public static synchronized LsDeviceInfo getCurrentDevice() {
        // Null when no band is current or its info is not cached.
        return currentAddress == null ? null : DEVICES.get(currentAddress);
    }

    public static synchronized void setCurrentDevice(String address) {
        currentAddress = address;
    }

    /**
     * Keyed by firmware version, not address, so bands on the same version share one flag.
     */
    public static synchronized void setUpgradeAvailable(String firmwareVersion, boolean available) {
        UPGRADE_AVAILABLE.put(firmwareVersion, available);
    }

    public static synchronized boolean isUpgradeAvailable(String firmwareVersion) {
        // An unknown version reads as false because a missing entry gives null.
        return Boolean.TRUE.equals(UPGRADE_AVAILABLE.get(firmwareVersion));
    }

    /**
     * True when the firmware at this address is already in the cache.
     */
    public static boolean isDownloaded(String url) {
        // Takes no lock; it only asks FirmwareFiles about the cache.
        return FirmwareFiles.getCachedFile(AppContext.get(), url) != null;
    }
}
