package com.torsazo.soltavo.wristband.connect.service;

import android.content.Context;

import app.core.CalroviaClient;
import app.core.BoundBands;
import app.core.Logger;
import app.core.UserDataSync;

/**
 * The band's data link: starting it connects to the band, makes it the current band and sends it
 * the account's profile, step goal and unit (the band then sends its data); it is resumed after a
 * firmware upgrade, when the band has restarted.
 */
public final class DataSyncService {

    public static boolean start(Context context, String deviceId) {
        boolean connected = CalroviaClient.getInstance().connect(deviceId);
        Logger.i("DataSyncService", "start %s: %b", deviceId, connected);
        if (connected) {
            BoundBands.setCurrentDevice(deviceId);
            UserDataSync.updateUserInfo(CalroviaClient.getInstance(), null);
            UserDataSync.updateUnit(context, CalroviaClient.getInstance());
        }
        return connected;
    }

    public static boolean resume(Context context, String deviceId) {
        return start(context, deviceId);
    }
}
