package app.core;

import android.content.Context;

import com.yc.pedometer.sdk.BluetoothLeService;

/**
 * Hands out the SDK's BLE service of the lite watch.
 */
public final class BleServiceHelper {
    private static final BleServiceHelper INSTANCE = new BleServiceHelper();

    public static BleServiceHelper getInstance(Context context) {
        return INSTANCE;
    }

    public BluetoothLeService getService() {
        return BluetoothLeService.getInstance();
    }
}
