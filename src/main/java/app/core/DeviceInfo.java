package app.core;

import android.content.Context;

import com.calrovia.ble.bean.LsDeviceInfo;

/**
 * A bound band as the device service returns it, with the band's own info (model, broadcast id,
 * firmware) as its SDK reports it.
 */
public class DeviceInfo {
    public LsDeviceInfo deviceInfo;

    /**
     * This phone's id, sent with the user's profile requests.
     */
    public static String getDeviceId(Context context) {
        return DeviceUtils.getDeviceId(context);
    }
}
