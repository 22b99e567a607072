package app.core;

import android.content.Context;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.DeviceConnectState;

/**
 * The link state of the wearable in use: the current band (static part) and the lite watch with its
 * screen size (instance part, 240 x 240 px).
 */
public class DeviceState {
    private static volatile boolean bandReady;
    private static final DeviceState INSTANCE = new DeviceState();

    public static DeviceState getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * True when the current band was connected at the last refresh.
     */
    public static boolean isReady() {
        return bandReady;
    }

    public static void refresh() {
        LsDeviceInfo current = BoundBands.getCurrentDevice();
        bandReady = current != null && CalroviaClient.getInstance().getConnectState(current.getMacAddress())
                == DeviceConnectState.CONNECTED_SUCCESS;
    }

    public boolean isConnected() {
        return com.yc.pedometer.sdk.BluetoothLeService.getInstance().isConnected();
    }

    public int getScreenWidth() {
        return 240;
    }

    public int getScreenHeight() {
        return 240;
    }
}
