package com.torsazo.assistant.mcu.pair.service;

import android.content.Context;

import app.core.DeviceStore;
import app.core.WatchLiteDeviceManager;

/**
 * Starts the lite watch's link and data sync: connecting to one address, looking for the bound
 * watch again, and asking it for its data.
 */
public final class DataSyncService {

    public static boolean connect(Context context, String address) {
        return WatchLiteDeviceManager.INSTANCE.connect(address);
    }

    /**
     * Looks for the bound watch and connects when it is in range.
     */
    public static boolean startScan(Context context) {
        return WatchLiteDeviceManager.INSTANCE.connect(DeviceStore.getAddress());
    }

    public static boolean startSync(Context context) {
        return WatchLiteDeviceManager.INSTANCE.syncData();
    }
}
